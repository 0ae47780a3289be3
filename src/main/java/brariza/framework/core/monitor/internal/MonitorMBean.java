/*
 * Standard MBean that stores the most recent array of health-check results pushed by MonitorAgent
 * through the "HealthCheckResult" attribute. It returns that array to JMX readers.
 */
package brariza.framework.core.monitor.internal;

import brariza.framework.core.monitor.IMonitorMBean;
import brariza.framework.core.prototype.IHealthCheckResult;

public class MonitorMBean implements IMonitorMBean {

  /**
   * Starts as an empty array, so reads before the first push never return null.
   */
  private IHealthCheckResult[] results = new IHealthCheckResult[0];

  public MonitorMBean() {}

  public IHealthCheckResult[] getHealthCheckResult() {
    return results;
  }

  public void setHealthCheckResult(IHealthCheckResult[] results) {
    this.results = results;
  }
}
