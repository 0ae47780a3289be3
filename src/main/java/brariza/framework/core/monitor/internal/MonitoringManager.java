/*
 * Runs periodic health checks on application-server instances and keeps the latest result for each
 * one in a map keyed by instance id. init starts a Timer whose task calls refresh, which runs
 * monitor(): it lists all instances, keeps those whose id matches the filter expression, and asks
 * the vendor monitor for each result. Each pass builds a fresh map and then replaces the shared
 * reference, so readers see either the whole old map or the whole new one. The manager and vendor
 * monitor must be injected, and delay and interval set, before init is called.
 */
package brariza.framework.core.monitor.internal;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import brariza.framework.core.monitor.IMonitoringManager;
import brariza.framework.core.monitor.IVendorMonitor;
import brariza.framework.core.monitor.IWasInstanceMonitoringResult;
import brariza.framework.core.parameter.IWasInstanceManager;
import brariza.framework.core.parameter.WasInstance;
import brariza.framework.core.prototype.AbsFwkService;
import brariza.framework.core.util.PatternPathMatcher;

public class MonitoringManager extends AbsFwkService implements IMonitoringManager {

    /**
     * Never changed in place: monitor() and refresh(key) build a new map and assign it. Being
     * volatile, the reference is seen at once by reader threads that take no lock.
     */
    private volatile Map monitoringResults = new HashMap();
    private IWasInstanceManager wasInstanceManager = null;
    private IVendorMonitor vendorMonitor = null;
    /**
     * Both values are in milliseconds and are read only in init, so changing them afterwards does
     * not reschedule the running task.
     */
    private long interval = 15000;
    private long delay = 15000;
    private Timer timer = null;
    /**
     * Handed as-is to every vendorMonitor.monitorWasInstance call.
     */
    private Map connectorCache = null;
    private boolean verbose = false;
    private String filterExpression = "**";
    /**
     * Ids are matched against filterExpression as dot-separated paths.
     */
    private PatternPathMatcher wasIdMatcher = new PatternPathMatcher(".");


    /**
     * Constructor for MonitoringManager.
     */
    public MonitoringManager() {
        super();
    }

    public void setWasInstanceManager(IWasInstanceManager wasInstanceManager) {
        this.wasInstanceManager = wasInstanceManager;
    }

    public void setVendorMonitor(IVendorMonitor venderMonitor) {
        this.vendorMonitor = venderMonitor;
    }

    /**
     * Timer.schedule with a period runs at fixed delay: the first run comes delay ms after init,
     * and each later run comes interval ms after the previous run started, shifted by any
     * lateness.
     */
    public void init() {
        Monitor monitor = new Monitor(this.getServiceId());
        timer = new Timer();
        timer.schedule(monitor, delay, interval);
        super.init();
    }

    public void destroy() {
        timer.cancel();
        super.destroy();
    }

    public void setDelay(long delay) {
        this.delay = delay;
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    /**
    * @see brariza.framework.core.monitor.IMonitoringManager#getMonitoringResult(String)
    */
    public IWasInstanceMonitoringResult getMonitoringResult(String wasInstanceId) {
        // Looks at each stored result's own instance id instead of the map key, so a lookup costs
        // one pass over the current map.
        Iterator it = monitoringResults.values().iterator();
        while (it.hasNext()) {
            IWasInstanceMonitoringResult wasInstanceMonitoringResult =
                (IWasInstanceMonitoringResult) it.next();
            if (wasInstanceMonitoringResult.getWasInstanceId().equals(wasInstanceId))
                return wasInstanceMonitoringResult;
        }
        return null;
    }

    /**
     * get the result.
     *
     * @return Returns the monitoringResult.
     */
    public Collection getAllMonitoringResults() {
        // This is a view of the current map. Once the next monitor() or refresh(key) swaps in a new
        // map, this view no longer changes.
        return monitoringResults.values();
    }

    /**
     * refresh monitoringResult.
     */
    public void refresh() {
        monitor();
    }

    /**
     * Swaps in a copy of the current map holding this result, without applying the filter
     * expression, so an excluded id can appear here until the next full pass.
     */
    public void refresh(String key) {
        // The vendor call runs outside the lock. Only the copy-and-swap is synchronized, so two
        // concurrent swaps cannot each copy the same old map.
        IWasInstanceMonitoringResult result = this.monitor(key);
        synchronized (this) {
            Map newMonitoringResults = new HashMap(monitoringResults);
            newMonitoringResults.put(key, result);
            monitoringResults = newMonitoringResults;
        }
    }

    /**
     * monitor.
     *
     */
    protected void monitor() {

        List wasInstanceList = this.wasInstanceManager.getAllWasInstances();
        // Any instance that was removed or is now filtered out disappears on this pass, because
        // the old map is not copied.
        Map newMonitoringResults = new HashMap(wasInstanceList.size());
        Iterator it = wasInstanceList.iterator();

        while (it.hasNext()) {
            WasInstance wasInstance = (WasInstance) it.next();
            if (wasIdMatcher.match(filterExpression, wasInstance.getWasInstanceId())) {
                newMonitoringResults.put(wasInstance.getWasInstanceId(), this.monitor(wasInstance));
            }
        }

        // The lock serializes this swap with refresh(key), so a single-key update never writes
        // into a map that is being replaced.
        synchronized (this) {
            this.monitoringResults = newMonitoringResults;
        }
    }

    protected IWasInstanceMonitoringResult monitor(String wasInstanceId) {
        WasInstance wasInstance = wasInstanceManager.getWasInstance(wasInstanceId);
        return monitor(wasInstance);
    }

    protected IWasInstanceMonitoringResult monitor(WasInstance wasInstance) {
        IWasInstanceMonitoringResult result = null;
        try {
            result = vendorMonitor.monitorWasInstance(connectorCache, wasInstance);
        } catch (Exception e) {
            log.warn("Some unexpected error occurred in monitoring WAS Instance ["
                    + wasInstance.getWasInstanceId() + "]", e);
        } finally {
            // This runs both when the vendor call throws and when it returns null, so a caller
            // always gets a result, marked with state "00" and built from the instance.
            if (result == null) {
                WasInstanceMonitoringResult resultImpl =
                    new WasInstanceMonitoringResult(wasInstance);
                resultImpl.setState("00");
                result = resultImpl;
            }
        }

        // The result is logged only when verbose is on and debug logging is enabled.
        if (verbose && log.isDebugEnabled()) {
            log.debug(result);
        }
        return result;
    }

    /**
     * getDataSourceDump
     *
     * @param wasInstanceId
     * @param applicationName
     * @param dataSourceName
     * @return
     */
    public String getDataSourceDump(
        String wasInstanceId,
        String applicationName,
        String dataSourceName) {
        WasInstance wasInstance = this.wasInstanceManager.getWasInstance(wasInstanceId);
        return this.vendorMonitor.getDataSourceDump(wasInstance, applicationName, dataSourceName);
    }

    /**
     * @param verbose
     * @see brariza.framework.core.monitor.IMonitoringManager#setVerbose(boolean)
     */
    public void setVerbose(boolean verbose) {
        this.verbose = verbose;
    }

    /**
     * @param nameFileter
     * @see brariza.framework.core.monitor.IMonitoringManager#setFilterExpression(String)
     */
    public void setFilterExpression(String nameFileter) {
        this.filterExpression = nameFileter;
    }

    /**
     * Monitor.
     *
     */
    private class Monitor extends TimerTask {

        private String serviceId = null;

        Monitor(String serviceId) {
            this.serviceId = serviceId;
        }

        /*
         * @see java.lang.Runnable#run()
         */
        public void run() {
            // Throwable is caught because an exception escaping a TimerTask ends the Timer thread,
            // which would stop all later passes.
            try {
                refresh();
            } catch (Throwable t) {
                log.error(serviceId, t);
            }
        }
    }

}
