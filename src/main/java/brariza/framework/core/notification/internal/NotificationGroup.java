/*
 * Holds one receiver group: an app pattern tested against transaction IDs, a message pattern
 * tested against message IDs, three mode flags, and receivers in insertion order. The manager
 * fills it from database rows and caches it, and configs read it through the match methods and
 * getAll.
 */
package brariza.framework.core.notification.internal;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**  
 * 알림기능 설정에서 수신자 그룹핑, 즉 관련 업무거래 REGEX / 관련 메시지ID REGEX 에 대응하는 수신자별 그룹핑
 */
public class NotificationGroup implements Serializable {
	private static final long serialVersionUID = 1196394851944849164L;
	
	private String groupId;
	private Pattern appRegex;
	private Pattern msgRegex;
	private boolean normalMode;
	private boolean errorMode;
	private boolean longRunningMode;
	private List<NotificationReceiver> receivers = new ArrayList<NotificationReceiver>();
	
	public NotificationGroup(String groupId, Pattern appRegex, Pattern msgRegex, boolean normalMode, boolean errorMode, boolean longRunningMode) {
		this.groupId = groupId;
		this.appRegex = appRegex;
		this.msgRegex = msgRegex;
		this.normalMode = normalMode;
		this.errorMode = errorMode;
		this.longRunningMode = longRunningMode;
	}

	public String getGroupId() {
		return this.groupId;
	}
	
	public boolean isNormalMode() {
		return this.normalMode;
	}
	
	public boolean isErrorMode() {
		return this.errorMode;
	}
	
	public boolean isLongRunngingMode() {
		return this.longRunningMode;
	}
	
	public void add(NotificationReceiver receiver) {
		this.receivers.add(receiver);
	}
	
	public Pattern getAppRegex() {
		return this.appRegex;
	}

	/**
	 * Full-string match, so the pattern TX.* accepts TX001 but not ATX001. A null transaction ID
	 * throws NullPointerException from Pattern.matcher.
	 */
	public boolean matchesTransactionId(String transactionId) {
		return (this.appRegex.matcher(transactionId).matches());
	}
	
	public Pattern getMsgRegex() {
		return this.msgRegex;
	}
	
	public boolean matchesMessageId(String messageId) {
		return this.msgRegex.matcher(messageId).matches();
	}
	
	/**
	 * Returns a new array on each call, in the order the receivers were added.
	 */
	public NotificationReceiver[] getAll() {
		return this.receivers.toArray(new NotificationReceiver[this.receivers.size()]);
	}
}
