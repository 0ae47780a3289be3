/*
 * A single operation that runs health checks on services and returns their results as an array.
 */
package brariza.framework.core.monitor;

import brariza.framework.core.prototype.IHealthCheckResult;

public interface IMonitorAgent {
    IHealthCheckResult[] monitorServices();
}
