package brariza.framework.online.channel.helper;

import java.util.Date;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;

import brariza.framework.core.data.user.IUserInfo;
import brariza.framework.core.data.user.UserInfo;
import brariza.framework.core.ioc.ComponentRegistry;
import brariza.framework.core.util.BaseUtils;
import brariza.framework.online.biz.auth.IUserManager;

/**
 * 웹 채널을 위한 UserInfo 를 생성해주는 Factory
 */
public class UserInfoFactory
{
    /**
     * 익명 사용자의 로그인 아이디
     */
    public static final String ANONYMOUS_LOGIN_ID = "ANONYMOUS";

    /**
     * 웹 채널을 위한 UserInfo 를 생성한다. IUserManager 의 getUser(String loginId) 메서드를 통해서 loginInfo 생성한후
     * 그 객체에 접속일시, locale 정보를 추가한다.
     * 
     * @param loginId
     *            사용자 로그인 아이디
     * @param locale
     *            접속자 로케일 Locale 객체
     * @param loginDateTime
     *            로그인 일시
     * @param request
     *            HttpServletRequest 객체
     * @return IUserInfo 웹채널을 위한 UserInfo 구현체 객체. 사용자를 찾지 못한 경우 null 이 반환된다.
     */
    public static IUserInfo createWebUserInfo(String loginId, Locale locale, Date loginDateTime,
            HttpServletRequest request)
    {
        // The manager is looked up on every call; the cast fails with ClassCastException if the
        // registered component is not an IUserManager.
        IUserManager userManager = (IUserManager) ComponentRegistry.lookup("nc.biz.IUserManager");
        IUserInfo userInfo = userManager.getUser(loginId);

        // An unknown login id returns null before the request is read, so callers must check for
        // null.
        if (userInfo == null)
        {
            return null;
        }

        userInfo.setLoginTime(loginDateTime);
        userInfo.setLocale(locale);
        // This is the address the container sees, so behind a proxy it is the proxy's address.
        userInfo.setIp(request.getRemoteAddr());
        return userInfo;
    }

    /**
     * anonymay 사용자에 대한 UserInfo 객체 반환한다.
     * 
     * @param loginDateTime
     *            로그인 일시
     * @param request
     *            HttpServletRequest 객체
     * @return IUserInfo 웹채널을 위한 UserInfo 구현체 객체
     */
    public static IUserInfo getAnonymousUserInfo(Date loginDateTime, HttpServletRequest request)
    {
        // A new object is made on every call, and its locale comes from the framework default, not
        // from the request.
        UserInfo userInfo = new UserInfo();
        userInfo.setIp(request.getRemoteAddr());
        userInfo.setLocale(BaseUtils.getDefaultLocale());
        userInfo.setLoginId(ANONYMOUS_LOGIN_ID);
        userInfo.setLoginTime(loginDateTime);
        return userInfo;
    }
}
