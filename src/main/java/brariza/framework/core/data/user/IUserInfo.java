/*
 * Contract for a logged-in user's data: a String-keyed map that also has typed accessors for login
 * id, time, password, password expiry, locale and IP. Only locale, IP and login time have setters.
 */
package brariza.framework.core.data.user;

import java.io.Serializable;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

/**
 * 로그인 한 유저 정보를 나타내는 interface.
 */
public interface IUserInfo extends Serializable, Map<String, Object> {

	public String getLoginId();

    public Date getLoginTime();

    public String getLoginPassword();

    public String getPasswordExpireDate();

    public Locale getLocale();

    public void setLocale(Locale locale);

    public String getIp();
    
    public void setIp(String ip);

    public void setLoginTime(Date date);
}
