/*
 * Builds the IMenuLoader structure with one query for all menus: putMenu groups the rows by Locale
 * and then by id, and setParent links each menu to the menu with its parentId in the same locale.
 */
package brariza.framework.online.biz.menu.internal;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import brariza.framework.integration.db.ISqlManager;
import brariza.framework.online.biz.menu.IMenuLoader;

public class SqlMenuLoader implements IMenuLoader {

	public ISqlManager sqlManager;

	public void setSqlManager(ISqlManager sqlManager) {
		this.sqlManager = sqlManager;
	}

	public Map load() {
		Map loaded = new HashMap();

		List menuList = sqlManager.queryForList("online.biz.menu.getMenus");
		for (Iterator it = menuList.iterator(); it.hasNext();) {
			Menu menu = (Menu)it.next();
			putMenu(loaded, menu);
		}

		setParent(loaded);

		return loaded;
	}

	protected void putMenu(Map loaded, Menu menu) {
		Locale locale = menu.getLocale();

		Map localeLoaded = (Map)loaded.get(locale);
		if (localeLoaded == null) {
			localeLoaded = new HashMap();
			loaded.put(locale, localeLoaded);
		}

		// A second row with the same id and locale replaces the first.
		localeLoaded.put(menu.getId(), menu);
	}

	protected void setParent(Map loaded) {
		for (Iterator it = loaded.keySet().iterator(); it.hasNext();) {
			Map each = (Map)loaded.get(it.next());
			for (Iterator jt = each.keySet().iterator(); jt.hasNext();) {
				Menu one = (Menu)each.get(jt.next());
				// A parentId not found in the same locale's map leaves the menu unlinked as a
				// root; children are added in map iteration order, not by displayIndex.
				Menu parent = (Menu)each.get(one.getParentId());
				if (parent != null) {
					one.setParent(parent);
				}
			}
		}
	}

}
