/*
 * Adapts the cache viewer to the profile cache so the not-found sentinel stays hidden. The element
 * count skips it, and the dump writes an ID and TIMEOUT header row followed by one row for each
 * real profile.
 */
package brariza.framework.core.service.txprofile.internal;

import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

import brariza.framework.core.cache.ICache;
import brariza.framework.core.cache.internal.DefaultCacheDataViewer;
import brariza.framework.core.service.txprofile.ITxProfile;

/**
 * TxProfile Information
 */
public class TxProfileCacheDataViewer extends DefaultCacheDataViewer {

	@Override
	public long getElementCount(ICache cache) {
		long count = 0;
		
		// Walks every key and reads each entry, so the count costs one lookup per key.
		List<Object> keys = cache.keys();
		for (Object key : keys) {
			ITxProfile profile = (ITxProfile)cache.getQuiet(key);
			if (profile != DefaultTxProfileManager.NOT_FOUND_PROFILE) {
				count++;
			}
		}
		return count;
	}

	@Override
	public void writeData(ICache cache, OutputStream out) throws IOException {
		StringBuilder buff = new StringBuilder(512);
		write(out, buff, "ID", "TIMEOUT"); //$NON-NLS-1$ //$NON-NLS-2$
		
		List<Object> keys = cache.keys();
		for (Object key : keys) {
			ITxProfile profile = (ITxProfile)cache.getQuiet(key);
			if (profile != null && profile != DefaultTxProfileManager.NOT_FOUND_PROFILE) {
				write(out, buff, profile.getTxId(), profile.getTxTimeout());
			}
		}
	}
}
