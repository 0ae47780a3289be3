package brariza.framework.online.biz.auth.internal;

import brariza.framework.core.data.user.IUserInfo;
import brariza.framework.integration.db.ISqlManager;
import brariza.framework.online.biz.auth.IUserInfoLoader;

/**
 * 로그인 ID를 이용해서 로그인 ID 또는 고유사원번호로 등록된 사용자 정보를 검색한다.
 */
public class DefaultUserLoader implements IUserInfoLoader {
    private ISqlManager sqlManager = null;

    /**
     *  ISqlManager의 구현 인스턴스를 설정하는 메소드.
     *  @param sqlManager ISqlManager의 구현 인스턴스
     */
    public void setSqlManager(ISqlManager sqlManager) {
        this.sqlManager = sqlManager;
    }

    /**
     * 로그인 ID로 시스템에 설정된 사용자 정보를 로딩해서 돌려준다.
     *  @param loginId 로그인ID
     *  @return IUserInfo
     */
    public IUserInfo load(String loginId) {
        // sqlManager must be set first. The result is cast to IUserInfo, so the mapping of
        // "biz.user.getUserInfo" must produce an IUserInfo, or a ClassCastException follows.
        return (IUserInfo) sqlManager.queryForObject("biz.user.getUserInfo", loginId);
    }
    
    /**
     * 고유사원번호로 시스템에 설정된 사용자 정보를 로딩해서 돌려준다.
     *  @param employeeId 고유사원번호
     *  @return IUserInfo
     */
    public IUserInfo loadByEmployeeId(String employeeId) {
        return (IUserInfo) sqlManager.queryForObject("biz.user.getUserInfoByEmployeeId", employeeId);
    }
}
