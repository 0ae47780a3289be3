package brariza.framework.online.biz.role.internal;

import brariza.framework.online.biz.role.ICommonRoleManager;

/**
 * 설정에서 관리자 역할 ID 를 받는 공통 역할 관리자.
 */
public class DefaultCommonRoleManager implements ICommonRoleManager {

	private String adminRoleId;

	public void setAdminRoleId(String adminRoleId) {
		this.adminRoleId = adminRoleId;
	}

	public String getAdminRoleId() {
		return adminRoleId;
	}
}
