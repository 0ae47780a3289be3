package brariza.framework.online.biz.auth;

import brariza.framework.core.data.user.IUserInfo;

/**
 * 사용자 관리자 ("nc.biz.IUserManager").
 */
public interface IUserManager {

    /**
     * 로그인 ID 에 해당하는 사용자 정보를 돌려준다.
     * @param loginId 로그인ID
     * @return 사용자 정보, 없으면 null
     */
    public IUserInfo getUser(String loginId);
}
