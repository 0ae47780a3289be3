/*
 * A get/set pair for a health-check result array, which makes one read-write attribute under the
 * JMX MBean naming convention.
 */
package brariza.framework.core.monitor;

import brariza.framework.core.prototype.IHealthCheckResult;

public interface IMonitorMBean {
    IHealthCheckResult[] getHealthCheckResult();

    void setHealthCheckResult(IHealthCheckResult[] healthCheckResults);
}
