/*
 * A read-only view of one EJB's runtime counters: beans in use, waiters, misses, timeouts, and
 * committed, rolled-back and timed-out transaction totals, identified by component id and EJB
 * name.
 */
package brariza.framework.core.monitor;

public interface IEjbMonitoringResult {
    int getBeansInUseCurrentCount();
    
    String getComponentId();
    
    String getEjbName();
    
    long getMissTotalCount();
    
    long getTimeoutTotalCount();
    
    long getTransactionsCommittedTotalCount();
    
    long getTransactionsRolledBackTotalCount();
    
    long getTransactionsTimedOutTotalCount();
    
    long getWaiterCurrentCount();

    String getEjbTypeXd();
}
