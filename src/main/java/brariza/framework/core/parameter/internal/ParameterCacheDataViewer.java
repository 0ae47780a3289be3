/*
 * Shows the parameter cache, whose entries map a group id to a Map of parameter key to value. It
 * reports the number of parameters and writes a GROUP, ID, VALUE table. Both methods read through
 * getQuiet and skip groups whose map is null.
 */
package brariza.framework.core.parameter.internal;

import java.io.IOException;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;

import brariza.framework.core.cache.ICache;
import brariza.framework.core.cache.internal.DefaultCacheDataViewer;

public class ParameterCacheDataViewer extends DefaultCacheDataViewer {

    /*
     * (non-Javadoc)
     * @see brariza.framework.core.cache.internal.DefaultCacheDataViewer#getElementCount(brariza.framework.core.cache.ICache)
     */
    public long getElementCount(ICache cache) {
        // Adds up the sizes of the group maps: groups holding 2 and 5 parameters count as 7, not
        // 2.
        long count = 0;

        List<Object> groups = cache.keys();
        for (Object group : groups) {
            Map<String, String> map = (Map<String, String>) cache.getQuiet(group);

            if (map != null) {
                count += map.size();
            }
        }

        return count;
    }

    /*
     * (non-Javadoc)
     * @see brariza.framework.core.cache.internal.DefaultCacheDataViewer#writeData(brariza.framework.core.cache.ICache, java.io.OutputStream)
     */
    public void writeData(ICache cache, OutputStream out) throws IOException {
        StringBuilder buff = new StringBuilder(512);
        // A header row comes first, then one row for each parameter; buff is reused by every write
        // call.
        write(out, buff, "GROUP", "ID", "VALUE");

        List<Object> groups = cache.keys();
        for (Object group : groups) {
            // A group whose entry is gone by the time of this read gives null and is skipped.
            Map<String, String> map = (Map<String, String>) cache.getQuiet(group);

            if (map != null) {
                for (Map.Entry<String, String> entry : map.entrySet()) {
                    write(out, buff, group, entry.getKey(), entry.getValue());
                }
            }
        }
    }
}
