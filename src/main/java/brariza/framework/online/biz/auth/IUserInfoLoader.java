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

    /**
     * 고유사원번호로 사용자 정보를 읽는다.
     * @param employeeId 고유사원번호
     * @return 사용자 정보, 없으면 null
     */
    public IUserInfo loadByEmployeeId(String employeeId);
}
