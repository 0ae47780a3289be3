/*
 * Holds running statistics for one id: a call count, a total time, and the largest and smallest
 * times, all in public fields that other code updates directly.
 */
package brariza.framework.core.monitor;

import java.io.Serializable;

public class PStatsReportEntry implements Serializable {
    private static final long serialVersionUID = 6409175825736000340L;
    public String id;
    public int totalCount;
    public long totalTime;
    public long maxTime;
    public long minTime;
    
    public PStatsReportEntry(String _id) {
        this.id = _id;
        init();
    }
    
    /**
     * Sets maxTime to Long.MIN_VALUE and minTime to Long.MAX_VALUE so the first recorded time
     * replaces both. Until then, toString shows these extremes.
     */
    public void init() {
        this.totalCount = 0;
        this.totalTime = 0;
        this.maxTime = Long.MIN_VALUE;
        this.minTime = Long.MAX_VALUE;
    }
    
    public String toString() {
        StringBuffer sb = new StringBuffer(128);
        sb.append("[Id:"+id+",");
        sb.append("totalCount:" + totalCount + ",");
        sb.append("totalTime:" + totalTime + ",");
        sb.append("maxTime:" + maxTime + ",");
        sb.append("minTime:" + minTime + "]");
        return sb.toString();
    }
   
}
