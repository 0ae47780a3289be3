/*
 * Accumulates one monitoring report: a time window, transaction and SQL counts with time totals,
 * per-id statistics maps, and JVM memory and thread readings. The window starts empty because init
 * sets the start to Long.MAX_VALUE and the end to Long.MIN_VALUE, so the first real sample
 * replaces both and later calls only widen the window. The add methods sum into the counters. The
 * memory, thread and instance id fields are plain snapshots set directly. init lets one instance
 * be reused: it zeroes the counters and resets every PStatsReportEntry in both maps in place.
 */
package brariza.framework.core.monitor;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;

public class PMonitorMessage implements Serializable {
    private static final long serialVersionUID = 3743444146587707523L;
    
    
    /**
     * Type codes held as ints. Each is the character value of its letter, so TYPE_TX equals (int)
     * 'T' and compares equal to a char 'T'.
     */
    public static final int TYPE_TX = 'T'; // transaction monitoring
    public static final int TYPE_SQL = 'S'; // sql monitoring 
     
    
    private String wasInstanceId;
    private long startTimeMillis;
    /**
     * Display form of startTimeMillis. It changes only together with it, in init and in
     * setStartTimeMin, so the two stay in step.
     */
    private String startTimeDt;
    private long endTimeMillis;
    private String endTimeDt;
    private int txCount;
    private int sqlCount;
    private long txTimeSumMillis;
    private long sqlTimeSumMillis;
    /**
     * Raw maps whose values init casts to PStatsReportEntry, so any other value type makes init
     * throw ClassCastException. Keys are not read by the code here.
     */
    private HashMap txReportMap  = new HashMap();
    private HashMap sqlReportMap = new HashMap(); 
    private int threadCount;
    
    /**
     * JVM memory readings in bytes. Unlike the counters above, init leaves these and threadCount
     * untouched, so they keep the last values set.
     */
    private long memHeapMaxByte;
    private long memHeapCommittedByte;
    private long memHeapUsedByte;
    private long memNonHeapMaxByte;
    private long memNonHeapCommittedByte;
    private long memNonHeapUsedByte;
    
    
    public PMonitorMessage() {
        init();
    }
    
    /**
     * Resets the instance for a new reporting period. Map entries are reset rather than removed,
     * so the same keys stay present with zero counts and the min/max sentinels of
     * PStatsReportEntry.init.
     */
    public void init() {
        this.wasInstanceId = null;
        // Sentinels meaning no sample yet: after setStartTimeMin(1000, dt) the start becomes 1000
        // because 1000 < Long.MAX_VALUE.
        this.startTimeMillis = Long.MAX_VALUE;
        this.startTimeDt = null;
        this.endTimeMillis = Long.MIN_VALUE;
        this.endTimeDt = null;
        this.txCount = 0;
        this.sqlCount = 0;
        this.txTimeSumMillis = 0;
        this.sqlTimeSumMillis = 0;
        
        for (Iterator it = this.txReportMap.values().iterator(); it.hasNext();) {
            PStatsReportEntry entry = (PStatsReportEntry) it.next();
            entry.init();
        }
        for (Iterator it = this.sqlReportMap.values().iterator(); it.hasNext();) {
            PStatsReportEntry entry = (PStatsReportEntry) it.next();
            entry.init();
        }
    }
    
    
    
    public String getEndTimeDt() {
        return endTimeDt;
    }

    public long getEndTimeMillis() {
        return endTimeMillis;
    }

    public int getSqlCount() {
        return sqlCount;
    }

    public void setSqlCount(int sqlCount) {
        this.sqlCount = sqlCount;
    }

    public HashMap getSqlReportMap() {
        return sqlReportMap;
    }

    /**
     * Stores the argument reference, not a copy, so later changes by the caller show here and init
     * will reset the caller's entries.
     */
    public void setSqlReportMap(HashMap sqlReportMap) {
        this.sqlReportMap = sqlReportMap;
    }

    public long getSqlTimeSumMillis() {
        return sqlTimeSumMillis;
    }

    public void setSqlTimeSumMillis(long sqlTimeSumMillis) {
        this.sqlTimeSumMillis = sqlTimeSumMillis;
    }

    public String getStartTimeDt() {
        return startTimeDt;
    }

    public long getStartTimeMillis() {
        return startTimeMillis;
    }

    public int getTxCount() {
        return txCount;
    }

    public void setTxCount(int txCount) {
        this.txCount = txCount;
    }

    public HashMap getTxReportMap() {
        return txReportMap;
    }

    /**
     * Like setSqlReportMap, this keeps the caller's map itself, and init will reset its entries.
     */
    public void setTxReportMap(HashMap txReportMap) {
        this.txReportMap = txReportMap;
    }

    public long getTxTimeSumMillis() {
        return txTimeSumMillis;
    }

    public void setTxTimeSumMillis(long txTimeSumMillis) {
        this.txTimeSumMillis = txTimeSumMillis;
    }

    public String getWasInstanceId() {
        return wasInstanceId;
    }

    public void setWasInstanceId(String wasInstanceId) {
        this.wasInstanceId = wasInstanceId;
    }

    /**
     * Keeps the earliest time seen. Only a strictly smaller value replaces it: for calls with 500,
     * then 300, then 300, the start ends at 300 with the timeDt of the first 300 call.
     */
    public void setStartTimeMin(long timeMillis, String timeDt) {
        if (timeMillis < this.startTimeMillis) {
            this.startTimeMillis = timeMillis;
            this.startTimeDt = timeDt;
        }
    }
    
    /**
     * Mirror of setStartTimeMin that keeps the latest time. An equal value does not replace the
     * stored timeDt.
     */
    public void setEndTimeMax(long timeMillis, String timeDt) {
        if (this.endTimeMillis < timeMillis) {
            this.endTimeMillis = timeMillis;
            this.endTimeDt = timeDt;
        }
    }
    
    /**
     * Plain addition with no overflow check. The int and long sums wrap around if they pass their
     * limits.
     */
    public void addTxCount(int count) {
        this.txCount += count;
    }
    public void addSqlCount(int count) {
        this.sqlCount += count;
    }
    public void addTxTimeSumMillis(long time) {
        this.txTimeSumMillis += time;
    }
    public void addSqlTimeSumMillis(long time) {
        this.sqlTimeSumMillis += time;
    }

    public long getMemHeapCommittedByte() {
        return memHeapCommittedByte;
    }

    public void setMemHeapCommittedByte(long memHeapCommittedByte) {
        this.memHeapCommittedByte = memHeapCommittedByte;
    }

    public long getMemHeapMaxByte() {
        return memHeapMaxByte;
    }

    public void setMemHeapMaxByte(long memHeapMaxByte) {
        this.memHeapMaxByte = memHeapMaxByte;
    }

    public long getMemHeapUsedByte() {
        return memHeapUsedByte;
    }

    public void setMemHeapUsedByte(long memHeapUsedByte) {
        this.memHeapUsedByte = memHeapUsedByte;
    }

    
    
    
    public long getMemNonHeapCommittedByte() {
        return memNonHeapCommittedByte;
    }

    public void setMemNonHeapCommittedByte(long memNonHeapCommittedByte) {
        this.memNonHeapCommittedByte = memNonHeapCommittedByte;
    }

    public long getMemNonHeapMaxByte() {
        return memNonHeapMaxByte;
    }

    public void setMemNonHeapMaxByte(long memNonHeapMaxByte) {
        this.memNonHeapMaxByte = memNonHeapMaxByte;
    }

    public long getMemNonHeapUsedByte() {
        return memNonHeapUsedByte;
    }

    public void setMemNonHeapUsedByte(long memNonHeapUsedByte) {
        this.memNonHeapUsedByte = memNonHeapUsedByte;
    }

    public int getThreadCount() {
        return threadCount;
    }

    public void setThreadCount(int threadCount) {
        this.threadCount = threadCount;
    }

    /**
     * Builds a one-line summary that shows the maps only by size. An untouched window prints
     * startTimeMillis=9223372036854775807 and endTimeMillis=-9223372036854775808.
     */
    public String toString() {
        StringBuffer tmp = new StringBuffer(1024);
        tmp.append("[");
        tmp.append("wasInstanceId=" + this.wasInstanceId);
        tmp.append(",startTimeMillis=" + this.startTimeMillis);
        tmp.append(",startTimeDt=" + this.startTimeDt);
        tmp.append(",endTimeMillis=" + this.endTimeMillis);
        tmp.append(",endTimeDt=" + this.endTimeDt);
        tmp.append(",txCount=" + this.txCount);
        tmp.append(",sqlCount=" + this.sqlCount);
        tmp.append(",txTimeSumMillis=" + this.txTimeSumMillis);
        tmp.append(",sqlTimeSumMillis=" + this.sqlTimeSumMillis);
        tmp.append(",txReportMap size=" + this.txReportMap.size());
        tmp.append(",sqlReportMap size=" + this.sqlReportMap.size());
        tmp.append(",memHeapMaxByte=" + this.memHeapMaxByte);
        tmp.append(",memHeapCommittedByte=" + this.memHeapCommittedByte);
        tmp.append(",memHeapUsedByte=" + this.memHeapUsedByte);
        tmp.append(",memNonHeapMaxByte=" + this.memNonHeapMaxByte);
        tmp.append(",memNonHeapCommittedByte=" + this.memNonHeapCommittedByte);
        tmp.append(",memNonHeapUsedByte=" + this.memNonHeapUsedByte);
        tmp.append(",threadCount=" + this.threadCount);
        tmp.append("]");
        return tmp.toString();
    }
}
