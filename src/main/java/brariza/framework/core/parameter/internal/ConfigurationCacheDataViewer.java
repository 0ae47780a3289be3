/*
 * Shows a cache whose entries are maps of id to value, counting and listing the inner map entries
 * rather than the cache entries. Both methods read through getQuiet and skip any key whose value
 * is null.
 */
package brariza.framework.core.parameter.internal;

import java.io.IOException;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;

import brariza.framework.core.cache.ICache;
import brariza.framework.core.cache.internal.DefaultCacheDataViewer;

public class ConfigurationCacheDataViewer extends DefaultCacheDataViewer {

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * brariza.framework.core.cache.internal.DefaultCacheDataViewer#getElementCount
	 * (brariza.framework.core.cache.ICache)
	 */
	@Override
	public long getElementCount(ICache cache) {
		// The count adds up the sizes of the inner maps: two categories holding 3 and 4 ids give
		// 7, not 2.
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

	/* (non-Javadoc)
	 * @see brariza.framework.core.cache.internal.DefaultCacheDataViewer#writeData(brariza.framework.core.cache.ICache, java.io.OutputStream)
	 */
	@Override
	public void writeData(ICache cache, OutputStream out) throws IOException {
		StringBuilder buff = new StringBuilder(512);
		// A header row comes first, then one row for each inner entry with its group, id and
		// value. buff is reused by every write call.
		write(out, buff, "GROUP", "ID", "VALUE");

		List<Object> groups = cache.keys();
		for (Object group : groups) {
			Map<String, String> map = (Map<String, String>) cache.getQuiet(group);

			if (map != null) {
				for (Map.Entry<String, String> entry : map.entrySet()) {
					write(out, buff, group, entry.getKey(), entry.getValue());
				}
			}
		}
	}

}
