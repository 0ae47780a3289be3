package brariza.framework.online.biz.role;

/**
 * 공통 역할 정보. 관리자 역할은 모든 메뉴에 접근할 수 있다.
 */
public interface ICommonRoleManager {

	/**
	 * @return 관리자 역할 ID
	 */
	String getAdminRoleId();
}
