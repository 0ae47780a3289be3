/*
 * Merges the receivers of the notification groups chosen for one transaction and mode. The manager
 * adds groups in cache order. get then filters them by their message-ID pattern and deduplicates
 * receivers by ID, while hasReceiver only reports whether any group was added.
 */
package brariza.framework.core.notification.internal;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import brariza.framework.core.notification.INotificationConfig;

public class NotificationConfig implements INotificationConfig {
	private List<NotificationGroup> groups = new ArrayList<NotificationGroup>();
	
	public void add(NotificationGroup group) {
		this.groups.add(group);
	}
	
	public boolean hasReceiver() {
		return this.groups.size() > 0;
	}

	
	@Override
	public NotificationReceiver[] getAll() {
		return this.get(null);		
	}
	
	@Override
	public NotificationReceiver[] get(String msgId) {
		Map<String, NotificationReceiver> all = new HashMap<String, NotificationReceiver>();
		for (NotificationGroup group : groups) {
			// A null message ID selects every group, and getAll relies on this.
			boolean matches = (msgId == null) ? true : group.matchesMessageId(msgId);
			if (matches) {
				for (NotificationReceiver o : group.getAll()) {
					// When two matching groups hold the same receiver ID, the earlier group in add
					// order wins. For example, G1{r1,r2} and G2{r2,r3} yield r1, G1's r2 and r3,
					// returned in HashMap order.
					if (all.containsKey(o.getId()) == false) {
						all.put(o.getId(), o);
					}
				}
			}
		}
			
		Collection<NotificationReceiver> values = all.values();
		return values.toArray(new NotificationReceiver[values.size()]);
	}
}
