/*
 * A per-servlet statistics snapshot: context and servlet path, invocation count, average, high and
 * low execution times, and when it was taken.
 */
package brariza.framework.core.monitor;

import java.util.Date;

public interface IServletMonitoringResult {
    String getContextPath();
    
    String getName();
    
    int getExecutionTimeAverage();
    
    int getExecutionTimeHigh();
    
    int getExecutionTimeLow();
    
    int getInvocationTotalCount();
    
    String getServletPath();
    
    Date getTimeStamp();
}
