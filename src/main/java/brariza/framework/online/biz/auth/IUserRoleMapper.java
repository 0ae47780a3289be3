package brariza.framework.online.biz.auth;

import java.util.List;

/**
 * 사용자에게 부여된 역할(role) ID 목록을 돌려준다 ("nc.biz.IUserRoleMapper").
 */
public interface IUserRoleMapper {

	/**
	 * @param userId 로그인 ID
	 * @return 역할 ID(String) 목록, 없으면 빈 목록
	 */
	List getMappedRoles(String userId);
}
