/*
 * Holds one notification receiver: an id and a name, plus a flag and an address for each of two
 * channels, mobile and email. Plain accessors set and read each value. Each flag is stored apart
 * from its address, so a receiver can hold an address while that channel's flag is false.
 */
package brariza.framework.core.notification.internal;

import brariza.framework.core.notification.INotificationReceiver;

/**
 * 알림 수신자 정보 (SMS / 메일 주소)
 */
public class NotificationReceiver implements INotificationReceiver {
	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	/**
	 * The flag and its address are independent fields, and no setter changes the other one.
	 */
	private boolean mobile;
	private String mobileAddress;
	private boolean email;
	private String emailAddress;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isMobile() {
		return mobile;
	}

	public void setMobile(boolean mobile) {
		this.mobile = mobile;
	}

	public String getMobileAddress() {
		return mobileAddress;
	}

	public void setMobileAddress(String mobileAddress) {
		this.mobileAddress = mobileAddress;
	}

	public boolean isEmail() {
		return email;
	}

	public void setEmail(boolean email) {
		this.email = email;
	}

	public String getEmailAddress() {
		return emailAddress;
	}

	public void setEmailAddress(String emailAddress) {
		this.emailAddress = emailAddress;
	}
}
