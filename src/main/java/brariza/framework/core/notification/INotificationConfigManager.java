/*
 * Looks up notification receiver configurations for a transaction, kept separate for the normal,
 * error and long-running notification modes.
 */
package brariza.framework.core.notification;

public interface INotificationConfigManager {
	public static final String COMPONENT_ID = "nc.core.NotificationConfigManager";
	
	public INotificationConfig getNormal(String transactionId);
	public INotificationConfig getError(String transactionId);
	public INotificationConfig getLongRunning(String transactionId);
}
