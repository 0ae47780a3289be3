/*
 * Shows the WAS instance cache, where each entry is a single WasInstance, as a count of cache
 * entries and an eleven-column table. Entries that read as null through getQuiet are skipped.
 */
package brariza.framework.core.parameter.internal;

import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

import brariza.framework.core.cache.ICache;
import brariza.framework.core.cache.internal.DefaultCacheDataViewer;
import brariza.framework.core.parameter.WasInstance;

public class WasInstanceCacheDataViewer extends DefaultCacheDataViewer {

    public long getElementCount(ICache cache) {
        // Each entry holds exactly one instance, so the cache's own element count is the instance
        // count.
        return cache.getElementCount();
    }

    public void writeData(ICache cache, OutputStream out) throws IOException {
        StringBuilder buff = new StringBuilder(512);
        write(out, buff, "ID", "NAME", "SERVER_IP", "SERVER_PORT", "APP_NAMES", "JMX_PORT", "DEFERRED_YN", "PROVIDER_URL", "INITIAL_CONTEXT_FACTORY", "SECURITY_PRINCIPAL", "SECURITY_CREDENTIALS");

        List<Object> keys = cache.keys();
        for (Object key : keys) {
            WasInstance entity = (WasInstance) cache.getQuiet(key);
            if (entity == null) {
                continue;
            }

            // The values follow the header's column order. The credential itself is never written:
            // it shows as asterisks when set and as null when unset.
            write(out, buff, entity.getWasInstanceId(), entity.getWasInstanceName(), entity.getServerIpAddress(), entity.getServerPortNo(), entity.getApplicationNames(), entity.getNcJmxPort(), entity.getDeferredYn(), entity.getNamingContextUrl(), entity.getNamingContextFactoryClass(), entity.getNamingContextPrincipal(), entity.getNamingContextCredential() == null ? null : "********");
        }
    }

}
