package brariza.framework.online.biz.auth;

import brariza.framework.core.data.user.IUserInfo;

/**
 * 사용자 정보를 읽어오는 로더. IUserManager 가 사용한다.
 */
public interface IUserInfoLoader {

    /**
     * 로그인 ID 로 사용자 정보를 읽는다.
     * @param loginId 로그인ID
     * @return 사용자 정보, 없으면 null
     */
    public IUserInfo load(String loginId);
}
