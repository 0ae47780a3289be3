/*
 * Answers whether a role, or any role in a collection, may access a menu, and can drop its loaded
 * mappings.
 */
package brariza.framework.online.biz.menu;

import java.util.Collection;

import brariza.framework.core.prototype.IRefresh;

public interface IMenuRoleMapper extends IRefresh {
	public boolean isAccessible(String roleId, String menuId);

	public boolean isAccessible(Collection roleList, String menuId);
}
