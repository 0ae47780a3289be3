/*
 * Looks up users through an injected IUserInfoLoader. It resolves the user of a web request from
 * the session and falls back to anonymous user info when no user is stored there.
 */
package brariza.framework.online.biz.auth.internal;

import java.util.Date;

import javax.servlet.http.HttpServletRequest;

import brariza.framework.core.data.user.IUserInfo;
import brariza.framework.online.biz.auth.IUserInfoLoader;
import brariza.framework.online.biz.auth.IWebUserManager;
import brariza.framework.online.channel.helper.UserInfoFactory;
import brariza.framework.online.channel.util.WebUtils;

/**
 * 사용자 관리자 기본 구현. 사용자 정보는 설정된 IUserInfoLoader(DefaultUserLoader, EmptyUserLoader)로 읽고,
 * 웹 요청의 사용자는 세션에 로그인한 사용자, 없으면 익명 사용자이다.
 */
public class DefaultUserManager implements IWebUserManager {
    /**
     * Must be set before getUser is called. While it is null, getUser throws NullPointerException.
     */
    private IUserInfoLoader userInfoLoader = null;

    public void setUserInfoLoader(IUserInfoLoader userInfoLoader) {
        this.userInfoLoader = userInfoLoader;
    }

    public IUserInfo getUser(String loginId) {
        return userInfoLoader.load(loginId);
    }

    public IUserInfo getUserInfo(HttpServletRequest request) {
        IUserInfo userInfo = WebUtils.getSessionUserInfo(request);
        if (userInfo == null) {
            // This method builds the anonymous info on each call and does not store it in the
            // session.
            userInfo = UserInfoFactory.getAnonymousUserInfo(new Date(), request);
        }
        return userInfo;
    }
}
