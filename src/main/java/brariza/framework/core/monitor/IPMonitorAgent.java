/*
 * A single operation that restarts a monitoring thread when asked.
 */
package brariza.framework.core.monitor;

public interface IPMonitorAgent {	
    void restartThreadManually();
}
