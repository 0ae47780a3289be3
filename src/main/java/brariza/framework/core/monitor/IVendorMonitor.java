/*
 * A server-specific monitoring adapter. It builds one instance result from a map of components to
 * monitor, dumps a named data source, and lists data source results for the local WAS.
 */
package brariza.framework.core.monitor;

import java.util.List;
import java.util.Map;

import brariza.framework.core.parameter.WasInstance;

public interface IVendorMonitor {
    IWasInstanceMonitoringResult monitorWasInstance(Map monitorComponents, WasInstance wasInstance);

    String getDataSourceDump(WasInstance wasInstance, String dataSourceName, String dumpOption);
    
    List monitorLocalWasDataSource(WasInstance wasInstance);
}
