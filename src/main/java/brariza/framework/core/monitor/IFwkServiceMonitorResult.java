/*
 * Pairs a context path with one health-check result from a framework service.
 */
package brariza.framework.core.monitor;

import brariza.framework.core.prototype.IHealthCheckResult;

public interface IFwkServiceMonitorResult {
    String getContextPath();
    
    IHealthCheckResult getHealthCheckResult();
}
