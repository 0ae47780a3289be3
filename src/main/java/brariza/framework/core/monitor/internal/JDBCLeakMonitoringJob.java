/*
 * Periodic job that reads data-source statistics for the local WAS instance through the vendor
 * monitor. It raises an alert through FaultAlerter whenever a data source's leaked-connection
 * count is higher than the count recorded on the previous run. The per-name history lives in this
 * job's map, so it carries over between runs of the same job object.
 */
package brariza.framework.core.monitor.internal;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import brariza.framework.core.monitor.IDataSourceMonitoringResult;
import brariza.framework.core.monitor.IVendorMonitor;
import brariza.framework.core.parameter.IWasInstanceManager;
import brariza.framework.core.parameter.WasInstance;
import brariza.framework.core.util.BaseUtils;

public class JDBCLeakMonitoringJob extends FaultMonitoringJob {

  private IVendorMonitor vendorMonitor;

  private IWasInstanceManager wasInstanceManager;

  /**
   * Holds the leaked-connection count from the last run, keyed by data-source name. Entries are
   * added on first sight and never removed.
   */
  private Map beforeLeakCount = new HashMap(); // String,Integer

  public IVendorMonitor getVendorMonitor() {
    return this.vendorMonitor;
  }

  public void setVendorMonitor(IVendorMonitor vendorMonitor) {
    this.vendorMonitor = vendorMonitor;
  }

  public IWasInstanceManager getWasInstanceManager() {
    return this.wasInstanceManager;
  }

  public void setWasInstanceManager(IWasInstanceManager wasInstanceManager) {
    this.wasInstanceManager = wasInstanceManager;
  }

  public void doJob() {
    if (log.isDebugEnabled()) {
      log.debug("doJob() of " + this + " invoked " + Thread.currentThread());
    }

    // The current WAS instance id selects which instance's data sources are inspected. Both the
    // vendor monitor and the WAS instance manager must be injected before the first run.
    String systemId = BaseUtils.getCurrentWasInstanceId();
    WasInstance wasInstance = wasInstanceManager.getWasInstance(systemId);

    Iterator it = vendorMonitor.monitorLocalWasDataSource(wasInstance)
        .iterator();

    StringBuilder dsLine;

    while (it.hasNext()) {
      IDataSourceMonitoringResult dsResult = (IDataSourceMonitoringResult) it
          .next();
      if (log.isDebugEnabled()) {
        dsLine = new StringBuilder();
        dsLine.append(" WAS  = ").append(wasInstance.getServerIpAddress()).append(
          "(").append(wasInstance.getServerName()).append(")");
        dsLine.append(", DS = ").append(dsResult.getName());
        dsLine.append(", CAPA = ").append(dsResult.getCurrCapacity());
        dsLine.append(", AVAIL = ").append(dsResult.getNumAvailable());
        dsLine.append(", LEAK = ").append(dsResult.getLeakedConnectionCount());
        log.debug(dsLine.toString());
      }

      // A data source seen for the first time starts from 0, so any leak already present on the
      // first run raises an alert.
      if (!beforeLeakCount.containsKey(dsResult.getName()))
       {
        beforeLeakCount.put(dsResult.getName(), new Integer(0));
      }

      // Only growth raises an alert. For counts 0, 2, 2, 3 over four runs, alerts fire on the
      // second and fourth runs.
      if (((Integer) beforeLeakCount.get(dsResult.getName())).intValue() < dsResult
          .getLeakedConnectionCount()) {
        FaultAlerter.getInstance().sendMessage(
          "JDBCMonitor", //  : 장애발생 OBJECT 명
          "Connection leak detected", // : 장애발생 ACTION 명
          90, // : 중요도
          80, // : 심각도
          21, // : 처리 지연 수준
          null, // : 장애관리 결과 메세지 ID
          "(DataSource=" + dsResult.getName() + "),(Leak count="
          + dsResult.getLeakedConnectionCount() + ")", // : 장애관리 결과 메세지 내용
          null, // : 장애 Exception
          null, // : 장애 발생 사유
          null, // : 장애 복구 일시
          null // : 조치 결과
          );

      }
      // The latest count is stored even when it went down. A later rise above that lower value
      // alerts again.
      beforeLeakCount.put(dsResult.getName(), new Integer(dsResult.getLeakedConnectionCount()));

    }

  }

}
