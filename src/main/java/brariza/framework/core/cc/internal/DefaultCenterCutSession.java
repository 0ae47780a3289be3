package brariza.framework.core.cc.internal;

import java.util.Date;

import brariza.framework.core.cc.ICenterCutSession;

/**
 * This is the center cut session.<br>
 */
public class DefaultCenterCutSession implements ICenterCutSession{
    
    /**
     * Serializable through ICenterCutSession. Keep this value while the serialized form stays
     * compatible.
     */
    private static final long serialVersionUID = -4399161633978685854L;

    private String id = null;
    
    private Date startTime = null;
    
    private Date lastUpdateTime = null;
    
    /**
     * Starts at 1, the value of a freshly started session; updateSession adds 1 per call.
     */
    private long sequence = 1L;
    
    private Date endTime = null;
    
    private long totalCount = 0L;
    
    private long processCount = 0L;
    
    private long initialProcessCount = 0L;
    
    private long initialSleepMillis = 0L;
    
    /**
     * -1 marks "no statistics yet". DefaultCenterCutManager.startSession replaces these with its
     * own seeds.
     */
    private double maxExecutionTime = -1.0d;
    
    private double avgExecutionTime = -1.0d;
    
    private double minExecutionTime = -1.0d;
    
    /**
     * Count and sleep for the next loop. The manager recalculates them on each update from the
     * third on.
     */
    private long nextProcessCount = 0L;
    
    private long nextSleepMillis = 0L;
    
    private String className = null;

    /**
     * This method returns the class name of start method calling.
     * @return the class name of start method calling.
     */
    public String getClassName() {
        return className;
    }

    /**
     * This method returns the session id.
     * @return the session id
     */
    public String getId() {
        return id;
    }

    /**
     * This method returns next process count
     * @return the count of processing units for next loop
     */
    public long getNextProcessCount() {
        return nextProcessCount;
    }

    /**
     * This method returns next sleep time
     * @return the sleep time for next loop
     */
    public long getNextSleepMillis() {
        return nextSleepMillis;
    }

    /**
     * This method returns the  average execution time.(milliseconds)
     * @return the average execution time
     */
    public double getAvgExecutionTime() {
        return avgExecutionTime;
    }

    /**
     * This method returns the maximum execution time.(milliseconds)
     * @return the maximum execution time
     */
    public double getMaxExecutionTime() {
        return maxExecutionTime;
    }

    /**
     * This method returns the minimum execution time.(milliseconds)
     * @return the minimum execution time
     */
    public double getMinExecutionTime() {
        return minExecutionTime;
    }

    /**
     * This method returns the session started time
     * @return the session started time
     */
    public Date getStartTime() {
        return startTime;
    }

    /**
     * This method returns the total execution unit count for this task.( i.e. batch count )
     * @return the total unit count
     */
    public long getTotalCount() {
        return totalCount;
    }

    /**
     * This method returns initial process count
     * @return the count of processing units for 1st loop
     */
    public long getInitialProcessCount() {
        return initialProcessCount;
    }

    /**
     * This method returns initial sleep time
     * @return the sleep time for 1st loop
     */
    public long getInitialSleepMillis() {
        return initialSleepMillis;
    }

    /**
     * This method returns the completed execution unit count for this task.( i.e. batch count )
     * @return the completed unit count
     */
    public long getProcessCount() {
        return processCount;
    }

    /**
     * This method returns the session ended time
     * @return the session ended time
     */
    public Date getEndTime() {
        return endTime;
    }

    /**
     * This method returns the session last updated time
     * @return the session last updated time
     */
    public Date getLastUpdateTime() {
        return lastUpdateTime;
    }

    /**
     * This method returns the sequence count of update(). ( from 1 ~ , 1 is start() )
     * @return the sequence count of update()
     */
    public long getSequence() {
        return sequence;
    }

    /* setter methods */
    
    public void setClassName(String className) {
        this.className = className;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setNextProcessCount(long nextProcessCount) {
        this.nextProcessCount = nextProcessCount;
    }

    public void setNextSleepMillis(long nextSleepMillis) {
        this.nextSleepMillis = nextSleepMillis;
    }

    public void setAvgExecutionTime(double avgExecutionTime) {
        this.avgExecutionTime = avgExecutionTime;
    }

    public void setMaxExecutionTime(double maxExecutionTime) {
        this.maxExecutionTime = maxExecutionTime;
    }

    public void setMinExecutionTime(double minExecutionTime) {
        this.minExecutionTime = minExecutionTime;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public void setTotalCount(long totalCount) {
        this.totalCount = totalCount;
    }

    public void setInitialProcessCount(long initialProcessCount) {
        this.initialProcessCount = initialProcessCount;
    }

    public void setInitialSleepMillis(long initialSleepMillis) {
        this.initialSleepMillis = initialSleepMillis;
    }

    public void setProcessCount(long processCount) {
        this.processCount = processCount;
    }

    public void setLastUpdateTime(Date lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    public void setSequence(long sequence) {
        this.sequence = sequence;
    }

    /**
     * Identity is the id alone, consistent with equals, so sessions work as keys in hash-based
     * collections.
     */
    public int hashCode() {
        final int PRIME = 31;
        int result = 1;
        result = PRIME * result + ((id == null) ? 0 : id.hashCode());
        return result;
    }

    /**
     * An exact class match is required, so a subclass instance never equals this class. Two null
     * ids count as equal.
     */
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        final DefaultCenterCutSession other = (DefaultCenterCutSession) obj;
        if (id == null) {
            if (other.id != null)
                return false;
        } else if (!id.equals(other.id))
            return false;
        return true;
    }

    /**
     * Lists every field, including endTime, which stays null until the session is ended.
     */
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("DefaultCenterCutContext[");
        buffer.append("id=").append(id);
        buffer.append(", className=").append(className);
        buffer.append(", startTime=").append(startTime);
        buffer.append(", totalCount=").append(totalCount);
        buffer.append(", processCount=").append(processCount);
        buffer.append(", initialProcessCount=").append(initialProcessCount);
        buffer.append(", initialSleepMillis=").append(initialSleepMillis);
        buffer.append(", lastUpdateTime=").append(lastUpdateTime);
        buffer.append(", sequence=").append(sequence);
        buffer.append(", nextProcessCount=").append(nextProcessCount);
        buffer.append(", nextSleepMillis=").append(nextSleepMillis);
        buffer.append(", maxExecutionTime=").append(maxExecutionTime);
        buffer.append(", avgExecutionTime=").append(avgExecutionTime); 
        buffer.append(", minExecutionTime=").append(minExecutionTime);
        buffer.append(", endTime=").append(endTime);
        buffer.append("]"); 
        return buffer.toString();
    }
}
