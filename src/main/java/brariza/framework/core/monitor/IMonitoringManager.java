/*
 * A refreshable framework service that returns monitoring results for one WAS instance id or for
 * all instances, plus a text dump of a named data source on an instance.
 */
package brariza.framework.core.monitor;

import java.util.Collection;

import brariza.framework.core.prototype.IFwkService;
import brariza.framework.core.prototype.IRefresh;

public interface IMonitoringManager extends IFwkService, IRefresh {
    IWasInstanceMonitoringResult getMonitoringResult(String wasInstanceId);

    Collection getAllMonitoringResults();

    String getDataSourceDump(String wasInstanceId, String dataSourceName, String dumpOption);
}
