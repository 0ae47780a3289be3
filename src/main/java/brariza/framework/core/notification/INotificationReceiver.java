/*
 * Contract for a notification recipient: an ID and a name, plus mobile and email channels that
 * each have their own enable flag.
 */
package brariza.framework.core.notification;

import java.io.Serializable;

/**  
 * 알림 수신자 정보
 */
public interface INotificationReceiver extends Serializable {
	public String getId();
	public String getName();
	
	public boolean isMobile();
	public String getMobileAddress();
	
	public boolean isEmail();
	public String getEmailAddress();
}
