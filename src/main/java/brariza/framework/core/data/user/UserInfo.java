/*
 * Keeps a logged-in user's data as map entries under the key constants below, through the
 * inherited put and typed getters. Each IUserInfo accessor reads or writes one key. UserInfo adds
 * setters for login id, password and password expiry date. toString puts the id and locale ahead
 * of the parent's own text. cloneAttribute hands back the parent's clone.
 */
package brariza.framework.core.data.user;

import java.util.Date;
import java.util.Locale;

import brariza.framework.core.data.IOnlineContextAttributeCloneable;

/**
 * primary key가 loginId인 로그인 한 유저 정보를 저장할 때 사용하는 클래스.
 */
public class UserInfo extends AbsUserInfo implements IOnlineContextAttributeCloneable {
	/**
	 * Map keys, one for each accessor pair below.
	 */
	protected static final String LOGIN_ID = "loginId";
	protected static final String LOCALE = "locale";
	protected static final String IP = "ip";
	protected static final String LOGIN_TIME = "loginTime";
	protected static final String LOGIN_PASSWORD = "loginPassword";
	protected static final String PASSWORD_EXPIRE_DATE = "passwordExpireDate";

	private static final long serialVersionUID = -7999634830797134470L;

	public String getIp() {
		return getString(IP);
	}

	public Locale getLocale() {
		return getLocale(LOCALE);
	}

	public String getLoginId() {
		return getString(LOGIN_ID);
	}

	public Date getLoginTime() {
		return getDate(LOGIN_TIME);
	}

	public String getLoginPassword() {
		return getString(LOGIN_PASSWORD);
	}

	/**
	 * The password expiry date is kept as a String, unlike the login time, which is a Date.
	 */
	public String getPasswordExpireDate() {
		return getString(PASSWORD_EXPIRE_DATE);
	}

	public void setIp(String ip) {
		put(IP, ip);
	}

	public void setLocale(Locale locale) {
		put(LOCALE, locale);
	}

	public void setLoginId(String loginId) {
		put(LOGIN_ID, loginId);
	}

	public void setLoginPassword(String loginPassword) {
		put(LOGIN_PASSWORD, loginPassword);
	}

	public void setLoginTime(Date loginTime) {
		put(LOGIN_TIME, loginTime);
	}

	public void setPasswordExpireDate(String passwordExpireDate) {
		put(PASSWORD_EXPIRE_DATE, passwordExpireDate);
	}

	/**
	 * The output has the form "{id=..., locale=...} :: " followed by the parent's toString output.
	 */
	@Override
	public String toString() {
		StringBuilder buf = new StringBuilder();
		
		buf.append("{");
		buf.append("id=").append(getLoginId()).append(", ").append("locale=").append(getLocale());
		buf.append("}");
		buf.append(" :: ");
		buf.append(super.toString());
		
		return buf.toString();
	}

	/**
	 * Returns the parent's clone() result cast to UserInfo.
	 */
	public IOnlineContextAttributeCloneable cloneAttribute() {
		return (UserInfo) super.clone();
	}
}
