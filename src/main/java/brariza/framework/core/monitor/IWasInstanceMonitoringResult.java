/*
 * A snapshot of one WAS instance: current and maximum heap, throughput, thread count, thread-pool
 * state, queue length and hogging threads, states, activation and snapshot times, and raw lists
 * named for EJB, servlet, framework-service and data-source results.
 */
package brariza.framework.core.monitor;

import java.util.Date;
import java.util.List;

import brariza.framework.core.parameter.WasInstance;

public interface IWasInstanceMonitoringResult {
    String getWasInstanceId();
    
    long getHeapSizeCurrent();
    
    double getThroughput();
    
    int getThreadCount();
    
    String getState();

    String getIocState();
    
    Date getActivationTime();
    
    List getEjbMonitoringResults();

    List getServletMonitoringResults();

    List getFwkServiceMonitoringResults();

    WasInstance getWasInstance();

    long getHeapSizeMax();

    String getThreadPoolState();

    int getThreadQueueLength();

    int getHoggingThreadCount();

    Date getTimeStamp();
    
    List getDsMonitoringResults();
}
