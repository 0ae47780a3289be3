/*
 * Reports on a message cache in which each key holds a map from locale to message, counting the
 * localized messages rather than the keys and writing every one of them out as a LOCALE, ID and
 * VALUE row.
 */
package brariza.framework.core.message.internal;

import java.io.IOException;
import java.io.OutputStream;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import brariza.framework.core.cache.ICache;
import brariza.framework.core.cache.internal.DefaultCacheDataViewer;
import brariza.framework.core.message.IMessage;

/**
 * 메시지 캐시 데이터를 조회한다.
 *
 * 캐시 데이터를 조회하기 위한 클래스이다.
 *
 * @FrameworkClass
 */
public class MessageCacheDataViewer extends DefaultCacheDataViewer {

	@Override
	public long getElementCount(ICache cache) {
		// Sums the sizes of the per-locale maps, so a key with both ko_KR and en_US messages adds
		// 2 to the count.
		long count = 0;
		List<Object> keys = cache.keys();
		for (Object key : keys) {
			Map<Locale, IMessage> map = (Map<Locale, IMessage>) cache.getQuiet(key);
			// A key with no value adds nothing.
			if (map != null)
				count += map.size();
		}
		return count;
	}

	@Override
	public void writeData(ICache cache, OutputStream out) throws IOException {
		StringBuilder buff = new StringBuilder(512);
		// The header row is written once, before any data rows.
		write(out, buff, "LOCALE", "ID", "VALUE");
		List<Object> keys = cache.keys();
		for (Object key : keys) {
			Map<Locale, IMessage> map = (Map<Locale, IMessage>) cache.getQuiet(key);

			if (map != null) {
				for (IMessage msg : map.values()) {
					// The VALUE column takes the message name.
					write(out, buff, msg.getLocaleXd(), msg.getId(), msg.getName());
				}
			}
		}
	}
}
