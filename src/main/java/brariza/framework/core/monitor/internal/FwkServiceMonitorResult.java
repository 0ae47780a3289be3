/*
 * Pairs a web context path with the health-check result reported for it. Both values are fixed at
 * construction. toString renders them as a text block for logs.
 */
package brariza.framework.core.monitor.internal;

import brariza.framework.core.monitor.IFwkServiceMonitorResult;
import brariza.framework.core.prototype.IHealthCheckResult;

public class FwkServiceMonitorResult implements
    IFwkServiceMonitorResult {

  private String contextPath = null;

  private IHealthCheckResult healthCheckResult = null;

  public FwkServiceMonitorResult(String contextPath,
      IHealthCheckResult healthCheckResult) {
    this.contextPath = contextPath;
    this.healthCheckResult = healthCheckResult;
  }

  public String getContextPath() {
    return contextPath;
  }

  public IHealthCheckResult getHealthCheckResult() {
    return healthCheckResult;
  }

  /**
   * The header and the path share one line. For example, path "/app" with a null result gives the
   * header, then "  contextPath : /app\n", then "  null\n".
   */
  public String toString() {
    String result = "  #### Fwk Service Monitoring Result ###################";
    result += "  contextPath : ";
    result += this.contextPath;
    result += "\n";

    if (healthCheckResult != null)
      result += this.healthCheckResult.toString();
    else
      result += "  null\n";

    return result;
  }
}
