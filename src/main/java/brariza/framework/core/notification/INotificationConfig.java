/*
 * Read-side view of the notification receivers chosen for one mode, returned either all together
 * or only for groups that match an ID.
 */
package brariza.framework.core.notification;

import brariza.framework.core.notification.internal.NotificationReceiver;

public interface INotificationConfig {
	public enum MODE {	ERROR, LONG_RUNNING, NORMAL}
	
	public boolean hasReceiver();
	public NotificationReceiver[] getAll();
	public NotificationReceiver[] get(String transactionId);
}
