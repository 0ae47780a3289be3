package brariza.framework.online.biz.auth;

import javax.servlet.http.HttpServletRequest;

import brariza.framework.core.data.user.IUserInfo;

/**
 * 웹 요청의 사용자를 알려주는 사용자 관리자.
 */
public interface IWebUserManager extends IUserManager {

    /**
     * 요청한 사용자의 정보를 돌려준다.
     * @param request HttpServletRequest
     * @return 사용자 정보
     */
    public IUserInfo getUserInfo(HttpServletRequest request);
}
