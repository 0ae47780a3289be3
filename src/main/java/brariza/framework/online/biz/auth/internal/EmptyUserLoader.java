package brariza.framework.online.biz.auth.internal;

import brariza.framework.core.data.user.IUserInfo;
import brariza.framework.core.data.user.UserInfo;
import brariza.framework.online.biz.auth.IUserInfoLoader;

/**
 * 모든 로그인을 무조건 사용자 확인이 가능하도록 처리하는 클래스이다.
 */
public class EmptyUserLoader implements IUserInfoLoader {

    /**
     * 로그인 ID인 loginId 변수만 설정한 IUserInfo 인스턴스를 돌려준다.
     *  @param loginId 로그인ID
     *  @return IUserInfo
     */
    public IUserInfo load(String loginId) {
        // No lookup is done. Every loginId, including null, yields a new UserInfo with only the
        // login id filled.
        UserInfo user = new UserInfo();
        user.setLoginId(loginId);
        return user;
    }
    
    /**
     * 고유사원번호인 employeeId 변수만 설정한 IUserInfo 인스턴스를 돌려준다.
     *  @param employeeId 고유사원번호
     *  @return IUserInfo
     */
    public IUserInfo loadByEmployeeId(String employeeId) {
        UserInfo user = new UserInfo();
        // The employee id is stored through setLoginId, and no employee-specific field is set.
        user.setLoginId(employeeId);
        return user;
    }
}
