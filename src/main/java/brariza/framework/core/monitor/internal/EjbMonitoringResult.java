/*
 * Holds one snapshot of an EJB's statistics: ids, transaction totals, bean use, miss, timeout and
 * waiter counts, a type code and a timestamp. It is filled through setters and formatted by
 * toString. Seven fields are public and can be written directly, bypassing the setters; the other
 * four are private and reachable only through their accessors. Numbers start at zero, the type
 * code at "01" and the timestamp at construction time.
 */
package brariza.framework.core.monitor.internal;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Date;

import brariza.framework.core.monitor.IEjbMonitoringResult;

public class EjbMonitoringResult implements IEjbMonitoringResult{

    /**
     * Public, like the next six fields, so other code may set it without setComponentId; the
     * getter returns whichever write came last.
     */
    public String componentId = null;

    public String ejbName = null;

    public long transactionsCommittedTotalCount = 0;

    public long transactionsRolledBackTotalCount = 0;

    public long transactionsTimedOutTotalCount = 0;

    /**
     * The only counter held as an int; the others are longs.
     */
    public int beansInUseCurrentCount = 0;

    public long missTotalCount = 0;
    
    /**
     * Private, unlike the counters above, so only setTimeoutTotalCount changes it.
     */
    private long timeoutTotalCount = 0;

    private long waiterCurrentCount = 0;
    
    /**
     * Default type code, kept until setEjbTypeXd replaces it. Null is accepted and prints as null.
     */
    private String ejbTypeXd = "01";
    
    /**
     * Set when the object is built. setTimeStamp replaces it with the given Date reference, not a
     * copy.
     */
    private Date timeStamp = new Date();

    /**
     * getBeansInUseCurrentCount.
     * 
     * @return
     */
    public int getBeansInUseCurrentCount() {
        return beansInUseCurrentCount;
    }

    /**
     * setBeansInUseCurrentCount.
     * 
     * @param beansInUseCurrentCount
     */
    public void setBeansInUseCurrentCount(int beansInUseCurrentCount) {
        this.beansInUseCurrentCount = beansInUseCurrentCount;
    }

    /**
     * getComponentId.
     * 
     * @return
     */
    public String getComponentId() {
        return componentId;
    }

    /**
     * setComponentId.
     * 
     * @param componentId
     */
    public void setComponentId(String componentId) {
        this.componentId = componentId;
    }

    /**
     * getEjbName.
     * 
     * @return
     */
    public String getEjbName() {
        return ejbName;
    }

    /**
     * setEjbName.
     * 
     * @param ejbName
     */
    public void setEjbName(String ejbName) {
        this.ejbName = ejbName;
    }

    /**
     * getMissTotalCount.
     * 
     * @return
     */
    public long getMissTotalCount() {
        return missTotalCount;
    }


    /**
     * The parameter name differs from the field, but this sets missTotalCount. There is no range
     * check, so negative values are stored as given.
     */
    public void setMissTotalCount(long missTotal) {
        this.missTotalCount = missTotal;
    }

    public long getTimeoutTotalCount() {
        return timeoutTotalCount;
    }


    /**
     * Sets the private timeoutTotalCount, which has no public field to write instead.
     */
    public void setTimeoutTotalCount(long timeoutTotal) {
        this.timeoutTotalCount = timeoutTotal;
    }
    
    /**
     * getTransactionsCommittedTotalCount.
     * 
     * @return
     */
    public long getTransactionsCommittedTotalCount() {
        return transactionsCommittedTotalCount;
    }

    /**
     * setTransactionsCommittedTotalCount.
     * 
     * @param transactionsCommittedTotalCount
     */
    public void setTransactionsCommittedTotalCount(long transactionsCommittedTotalCount) {
        this.transactionsCommittedTotalCount = transactionsCommittedTotalCount;
    }

    /**
     * getTransactionsRolledBackTotalCount.
     * 
     * @return
     */
    public long getTransactionsRolledBackTotalCount() {
        return transactionsRolledBackTotalCount;
    }

    /**
     * setTransactionsRolledBackTotalCount.
     * 
     * @param transactionsRolledBackTotalCount
     */
    public void setTransactionsRolledBackTotalCount(long transactionsRolledBackTotalCount) {
        this.transactionsRolledBackTotalCount = transactionsRolledBackTotalCount;
    }

    /**
     * getTransactionsTimedOutTotalCount.
     * 
     * @return
     */
    public long getTransactionsTimedOutTotalCount() {
        return transactionsTimedOutTotalCount;
    }


    /**
     * Sets transactionsTimedOutTotalCount despite the shorter parameter name; any long is
     * accepted.
     */
    public void setTransactionsTimedOutTotalCount(long transactionsTimedOutTotal) {
        this.transactionsTimedOutTotalCount = transactionsTimedOutTotal;
    }

    
    
    /**
     * getWaiterCurrentCount.
     * 
     * @return
     */
    public long getWaiterCurrentCount() {
        return waiterCurrentCount;
    }

    /**
     * setWaiterCurrentCount.
     * 
     * @param waiterCurrentCount
     */
    public void setWaiterCurrentCount(long waiterCurrentCount) {
        // Accepts any long; nothing limits the waiter count to zero or above.
        this.waiterCurrentCount = waiterCurrentCount;
    }

    
    
    public String getEjbTypeXd() {
        return ejbTypeXd;
    }

    public void setEjbTypeXd(String ejbTypeXd) {
        this.ejbTypeXd = ejbTypeXd;
    }

    /* (non-Javadoc)
     * @see brariza.framework.core.monitor.IEjbMonitoringResult#getTimeStamp()
     */
    public Date getTimeStamp() {
        return timeStamp;
    }

    /* (non-Javadoc)
     * @see brariza.framework.core.monitor.IEjbMonitoringResult#setTimeStamp(java.util.Date)
     */
    public void setTimeStamp(Date timeStamp) {
        this.timeStamp = timeStamp;
    }

    /**
     * Reads the values through the getters rather than the fields, so a subclass that overrides a
     * getter changes what is printed. Each line is indented by two spaces under a header line.
     */
    public String toString() {
        StringWriter stringWriter = new StringWriter(512);
        PrintWriter writer = new PrintWriter(stringWriter);

        writer.println("  #### EJB Monitoring Result ########################");
        writer.println("  timeStamp : " + timeStamp);
        writer.println("  getBeansInUseCurrentCount : " + getBeansInUseCurrentCount());
        writer.println("  getComponentId : " + getComponentId());
        writer.println("  getEjbName : " + getEjbName());        
        writer.println("  getEjbTypeXd : " + getEjbTypeXd());        
        writer.println("  getMissTotalCount : " + getMissTotalCount());
        writer.println("  getTimeoutTotalCount : " + getTimeoutTotalCount());
        writer.println("  getTransactionsCommittedTotalCount : " + getTransactionsCommittedTotalCount());
        writer.println("  getTransactionsRolledBackTotalCount : " + getTransactionsRolledBackTotalCount());
        writer.println("  getTransactionsTimedOutTotalCount : " + getTransactionsTimedOutTotalCount());
        writer.println("  getWaiterCurrentCount : " + getWaiterCurrentCount());
        
        // No flush is needed, because the PrintWriter writes straight into the StringWriter.
        return stringWriter.toString();
    }
    
}
