/*
 * A profiler logging contract that records start and end times for a transaction id or an SQL id,
 * with an on/off switch. PLogTester passes epoch milliseconds from System.currentTimeMillis.
 */
package brariza.framework.core.monitor;

public interface IPLogger {
    public final static String COMPONENT_ID = "nc.pmonitor.IPLogger";

    public void logTransactionTime(
            String txId
            , long startTime
            , long endTime);

    public void logSqlTime(
            String sqlId
            , long startTime
            , long endTime);

    public boolean  isEnabled();
    public void     setEnabled(boolean enabled);
}
