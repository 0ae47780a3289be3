/*
 * Dumps the notification-config cache as text rows: a header row, then one row per receiver of
 * each cached group, carrying that group's patterns and mode flags, so groups without receivers
 * produce no rows.
 */
package brariza.framework.core.notification.internal;

import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

import brariza.framework.core.cache.ICache;
import brariza.framework.core.cache.internal.DefaultCacheDataViewer;

public class NotificationConfigCacheDataViewer extends DefaultCacheDataViewer {	
	@Override
	public long getElementCount(ICache cache) {
		return cache.getElementCount();
	}

	@Override
	public void writeData(ICache cache, OutputStream out) throws IOException {
		StringBuilder buff = new StringBuilder(512);
		
		write(out, buff, 
				"GROUP_ID", "GROUP_NAME"
				, "APP_REGEX","MSG_REGEX"
				, "NORMAL_ENABLED", "ERROR_ENABLED", "LONG_RUNNING_ENABLED"
				, "RECEIVER_ID","RECEIVER_NAME"
				, "RECEIVER_MOBILE","RECEIVER_EMAIL");

		List<Object> keys = cache.keys();
		for (Object key : keys) {
			NotificationGroup entity = (NotificationGroup)cache.getQuiet(key);
			// Keys whose cached value reads back as null are skipped.
			if (entity == null) continue;
			for (NotificationReceiver r : entity.getAll()) {
				// The mobile and email columns are blank when the receiver's flag is off, even if
				// an address is stored.
				write(out, buff
						, entity.getGroupId(), entity.getAppRegex().pattern(), entity.getMsgRegex().pattern()
						, entity.isNormalMode(), entity.isErrorMode(), entity.isLongRunngingMode() 
						, r.getId(), r.getName(), (r.isMobile() ? r.getMobileAddress() : ""), (r.isEmail() ? r.getEmailAddress() : ""));
			}
		}
	}
}
