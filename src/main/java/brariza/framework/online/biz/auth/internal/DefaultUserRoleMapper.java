/*
 * Returns a user's role IDs by running the mapped query biz.user.getUserRoles through an injected
 * ISqlManager, with the user ID as its only parameter.
 */
package brariza.framework.online.biz.auth.internal;

import java.util.List;

import brariza.framework.integration.db.ISqlManager;
import brariza.framework.online.biz.auth.IUserRoleMapper;

/**
 * 사용자-역할 테이블에서 사용자의 역할 ID 를 읽는다.
 */
public class DefaultUserRoleMapper implements IUserRoleMapper {

	private ISqlManager sqlManager = null;

	public void setSqlManager(ISqlManager sqlManager) {
		this.sqlManager = sqlManager;
	}

	public List getMappedRoles(String userId) {
		return sqlManager.queryForList("biz.user.getUserRoles", userId);
	}
}
