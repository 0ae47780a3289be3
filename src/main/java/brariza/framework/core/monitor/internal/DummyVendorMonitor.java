/*
 * Implements IVendorMonitor with fixed placeholder answers and no calls to any server: no dump, no
 * data sources, and an instance result built only from the given WasInstance.
 */
package brariza.framework.core.monitor.internal;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import brariza.framework.core.monitor.IVendorMonitor;
import brariza.framework.core.monitor.IWasInstanceMonitoringResult;
import brariza.framework.core.parameter.WasInstance;

public class DummyVendorMonitor implements IVendorMonitor {

    /* (non-Javadoc)
     * @see brariza.framework.core.monitor.IVendorMonitor#getDataSourceDump(brariza.framework.core.parameter.WasInstance, java.lang.String, java.lang.String)
     */
    public String getDataSourceDump(WasInstance wasInstance,
            String applicationName, String dataSourceName) {
        // Callers of this implementation get null rather than a text dump.
        return null;
    }

    /* (non-Javadoc)
     * @see brariza.framework.core.monitor.IVendorMonitor#monitorLocalWasDataSource(brariza.framework.core.parameter.WasInstance)
     */
    public List monitorLocalWasDataSource(WasInstance wasInstance) {
        // A new empty list on each call, so a caller that adds to it does not affect later calls.
        return new ArrayList();
    }

    /* (non-Javadoc)
     * @see brariza.framework.core.monitor.IVendorMonitor#monitorWasInstance(java.util.Map, brariza.framework.core.parameter.WasInstance)
     */
    public IWasInstanceMonitoringResult monitorWasInstance(
            Map connectorCache, WasInstance wasInstance) {
        // connectorCache is not read. The result carries only what the WasInstanceMonitoringResult
        // constructor sets from wasInstance.
        WasInstanceMonitoringResult wasInstanceMonitoringResult = new WasInstanceMonitoringResult(wasInstance);
        return wasInstanceMonitoringResult;
    }

}
