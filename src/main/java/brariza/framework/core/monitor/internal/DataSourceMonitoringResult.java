/*
 * Holds one snapshot of a JDBC data source's state and statistics, filled through setters and
 * formatted by toString as a multi-line block. Fields start at zero, false or null. The state code
 * defaults to "00" and the timestamp is set when the object is built.
 */
package brariza.framework.core.monitor.internal;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Date;

import brariza.framework.core.monitor.IDataSourceMonitoringResult;

public class DataSourceMonitoringResult implements IDataSourceMonitoringResult{
    private String name = null;
    /**
     * Default state code, kept until setDataSourceStateXd is called.
     */
    private String dataSourceStateXd = "00";
    private int LeakedConnectionCount = 0;
    private boolean Enabled = false;
    private int CurrCapacity = 0;
    private int NumAvailable = 0;
    /**
     * The access count is a long while the hit and miss counts are ints. Their getters widen to
     * long, but their setters take int, so only int-range values can be set for them.
     */
    private long prepStmtCacheAccessCount = 0;
    private int PrepStmtCacheHitCount = 0;
    private int PrepStmtCacheMissCount = 0;
    /**
     * Set to the moment of construction; setTimeStamp replaces it.
     */
    private Date timeStamp = new Date();
        
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
    


    public int getCurrCapacity() {
        return CurrCapacity;
    }

    public void setCurrCapacity(int currCapacity) {
        CurrCapacity = currCapacity;
    }



    public String getDataSourceStateXd() {
        return dataSourceStateXd;
    }

    public void setDataSourceStateXd(String dataSourceStateXd) {
        this.dataSourceStateXd = dataSourceStateXd;
    }



    public boolean isEnabled() {
        return Enabled;
    }

    public void setEnabled(boolean enabled) {
        Enabled = enabled;
    }



    public int getLeakedConnectionCount() {
        return LeakedConnectionCount;
    }

    public void setLeakedConnectionCount(int leakedConnectionCount) {
        LeakedConnectionCount = leakedConnectionCount;
    }



    public long getPrepStmtCacheAccessCount() {
        return prepStmtCacheAccessCount;
    }

    public void setPrepStmtCacheAccessCount(long prepStmtCacheAccessCount) {
        this.prepStmtCacheAccessCount = prepStmtCacheAccessCount;
    }




    /**
     * Returns the int field widened to long.
     */
    public long getPrepStmtCacheHitCount() {
        return PrepStmtCacheHitCount;
    }

    public void setPrepStmtCacheHitCount(int prepStmtCacheHitCount) {
        PrepStmtCacheHitCount = prepStmtCacheHitCount;
    }




    public long getPrepStmtCacheMissCount() {
        // Same widening as getPrepStmtCacheHitCount.
        return PrepStmtCacheMissCount;
    }

    public void setPrepStmtCacheMissCount(int prepStmtCacheMissCount) {
        PrepStmtCacheMissCount = prepStmtCacheMissCount;
    }




    public int getNumAvailable() {
		return NumAvailable;
	}

	public void setNumAvailable(int numAvailable) {
		NumAvailable = numAvailable;
	}

	/* (non-Javadoc)
     * @see brariza.framework.core.monitor.IDataSourceMonitoringResult#getTimeStamp()
     */
    public Date getTimeStamp() {
        return timeStamp;
    }

    /* (non-Javadoc)
     * @see brariza.framework.core.monitor.IDataSourceMonitoringResult#setTimeStamp(java.util.Date)
     */
    public void setTimeStamp(Date timeStamp) {
        // Stores the Date reference as given, so later changes to that Date object show here.
        this.timeStamp = timeStamp;
    }

    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    public String toString() {
        // Writes a header line and then one line per field, each indented by two spaces. The
        // PrintWriter writes straight into the StringWriter, so the text is complete when read at
        // the end without a flush.
        StringWriter stringWriter = new StringWriter(512);
        PrintWriter writer = new PrintWriter(stringWriter);

        writer.println("  #### JDBC DataSource Monitoring Result ############");
        writer.println("  timeStamp : " + timeStamp );
        writer.println("  name : " + name );
        writer.println("  dataSourceStateXd : " + dataSourceStateXd );
        writer.println("  LeakedConnectionCount : " + LeakedConnectionCount);
        writer.println("  Enabled : " + Enabled );
        writer.println("  CurrCapacity : " + CurrCapacity);
        writer.println("  NumAvaiable : " + NumAvailable);
        writer.println("  PrepStmtCacheAccessCount : " + prepStmtCacheAccessCount);
        writer.println("  PrepStmtCacheHitCount : " + PrepStmtCacheHitCount);
        writer.println("  PrepStmtCacheMissCount : " + PrepStmtCacheMissCount);

        
        return stringWriter.toString();
    }

}
