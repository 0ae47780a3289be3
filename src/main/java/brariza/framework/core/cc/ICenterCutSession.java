package brariza.framework.core.cc;

import java.io.Serializable;
import java.util.Date;

/**
 * This interface is the center cut context.<br>
 * 
 */
public interface ICenterCutSession extends Serializable{
    
    /**
     * This method returns the session id.
     * @return the session id
     */
    public String getId();
    
    /**
     * This method returns the session started time
     * @return the session started time
     */
    public Date getStartTime();
    
    /**
     * This method returns the session last updated time
     * @return the session last updated time
     */
    public Date getLastUpdateTime();
    
    /**
     * This method returns the session ended time
     * @return the session ended time
     */
    public Date getEndTime();
    
    /**
     * This method returns the sequence count of update(). ( from 1 ~ , 1 is start() )
     * @return the sequence count of update()
     */
    public long getSequence();
    
    /**
     * This method returns the total execution unit count for this task.( i.e. batch count )
     * @return the total unit count
     */
    public long getTotalCount();
    
    /**
     * This method returns the completed execution unit count for this task.( i.e. batch count )
     * @return the completed unit count
     */
    public long getProcessCount();
    
    /**
     * This method returns the maximum execution time.(milliseconds)
     * @return the maximum execution time
     */
    public double getMaxExecutionTime();
    
    /**
     * This method returns the  average execution time.(milliseconds)
     * @return the average execution time
     */
    public double getAvgExecutionTime();
    
    /**
     * This method returns the minimum execution time.(milliseconds)
     * @return the minimum execution time
     */
    public double getMinExecutionTime();
    
    /**
     * This method returns next process count
     * @return the count of processing units for next loop
     */
    public long getNextProcessCount();
    
    /**
     * This method returns next sleep time
     * @return the sleep time for next loop
     */
    public long getNextSleepMillis();
    
    /**
     * This method returns initial process count
     * @return the count of processing units for 1st loop
     */
    public long getInitialProcessCount();
    
    /**
     * This method returns initial sleep time
     * @return the sleep time for 1st loop
     */
    public long getInitialSleepMillis();
    
    
    /**
     * This method returns the class name of start method calling.
     * @return the class name of start method calling.
     */
    public String getClassName();
}
