/*
 * Checks role access to menus by loading, on first use for each role, the list that the
 * getRoleMenus query returns for the default locale and caching it in mapping. The admin role
 * named by the common role manager skips the lookup. refresh drops every cached list and
 * refresh(roleId) drops one, so the next check reloads it.
 */
package brariza.framework.online.biz.menu.internal;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import brariza.framework.core.util.BaseUtils;
import brariza.framework.integration.db.ISqlManager;
import brariza.framework.online.biz.menu.IMenuRoleMapper;
import brariza.framework.online.biz.role.ICommonRoleManager;

/**
 * root 권한인 경우는 모든 메뉴에 대해 권한을 가진다. 아니면 menu list를 읽어 해당 메뉴가 있는지를 검사 한다.
 */
public class DefaultMenuRoleMapper implements IMenuRoleMapper {

	/**
	 * Role, List of Menu
	 */
	private Map mapping = new HashMap();

	private ISqlManager sqlManager = null;
	private ICommonRoleManager crm = null;

	public void setSqlManager(ISqlManager sqlManager) {
		this.sqlManager = sqlManager;
	}

	public void setCommonRoleManager(ICommonRoleManager crm) {
		this.crm = crm;
	}

	private void init(String roleId) {
		init(roleId, BaseUtils.getDefaultLocale().toString());
	}

	private void init(String roleId, String localeXd) {
		List list = new ArrayList();

		Map param = new HashMap();
		param.put("roleId", roleId);
		param.put("locale", localeXd);
		// The default-locale overload is the only caller, so lists are always read for the default
		// locale.
		list = sqlManager.queryForList("online.biz.menu.getRoleMenus", param);

		mapping.put(roleId, list);
	}

	public boolean isAccessible(String roleId, String menuId) {
		if (roleId == null || menuId == null) {
			return false;
		}

		if (roleId.equals(crm.getAdminRoleId())) {
			return true;
		}

		if (!mapping.containsKey(roleId)) {
			init(roleId);
		}

		List list = (List)mapping.get(roleId);
		// An empty result is still cached, so a role with no menus is not queried again until a
		// refresh.
		return list != null && list.contains(menuId);
	}

	public boolean isAccessible(Collection roleList, String menuId) {
		if (roleList == null || menuId == null) {
			return false;
		}
		for (Iterator it = roleList.iterator(); it.hasNext();) {
			String roleId = (String)it.next();
			// Stops at the first role that grants access; an empty collection gives false, and
			// each element must be a String.
			if (isAccessible(roleId, menuId)) { return true; }
		}
		return false;
	}

	public void refresh() {
		mapping = new HashMap();
	}

	public void refresh(String roleId) {
		if (mapping != null) {
			mapping.remove(roleId);
		}
	}
}
