/*
 * Caches menus lazily per locale: a cache named menu maps each Locale to a bundle of menu id to
 * IMenu, and getMenu queries one row at a time for ids not yet in the bundle. Each loaded menu
 * also has its parent chain loaded and linked, so its ancestors enter the bundle along with it.
 * refresh() clears every locale, while refresh(String) and init do nothing.
 */
package brariza.framework.online.biz.menu.internal;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import brariza.framework.core.cache.ICache;
import brariza.framework.core.cache.ICacheManager;
import brariza.framework.core.prototype.AbsFwkService;
import brariza.framework.core.util.BaseUtils;
import brariza.framework.integration.db.ISqlManager;
import brariza.framework.online.biz.menu.IMenu;
import brariza.framework.online.biz.menu.IMenuManager;

public class CachedMenuManager extends AbsFwkService implements IMenuManager {

	protected ISqlManager sqlManager;
	protected ICacheManager cacheManager;
	protected static final String cacheName = "menu";

	public void setSqlManager(ISqlManager sqlManager) {
		this.sqlManager = sqlManager;
	}

	public void setCacheManager(ICacheManager cacheManager) {
		this.cacheManager = cacheManager;
	}

	// locale->(menuId->menu)
	protected Map getMessageBundle(Locale locale) {

		ICache cache = cacheManager.getCache(cacheName);
		if (cache == null) {
			cacheManager.addCache(cacheName);
			cache = cacheManager.getCache(cacheName);
		}

		// A new empty bundle is stored straight away, so later loads for this locale add to the
		// same map the cache holds.
		Map messageBundle = (Map)cache.get(locale);
		if (messageBundle == null) {
			messageBundle = new HashMap();
			cache.put(locale, messageBundle);
		}

		return messageBundle;
	}

	public IMenu getMenu(String menuId) {
		return getMenu(menuId, BaseUtils.getDefaultLocale());
	}

	public IMenu getMenu(String menuId, Locale locale) {
		Map messageBundle = getMessageBundle(locale);
		IMenu menu = null;
		// The database is queried only while the menu is not yet in the locale's bundle.
		if (messageBundle.size() < 1 || !messageBundle.containsKey(menuId)) {
			menu = getMenuFromDatabase(messageBundle, menuId, locale);
		} else {
			menu = (IMenu)messageBundle.get(menuId);
		}
		return menu;
	}

	protected IMenu getMenuFromDatabase(Map messageBundle, String menuId, Locale locale) {
		Map map = new HashMap();
		map.put("id", menuId);
		map.put("localeXd", locale.toString());
		Menu menu = (Menu)sqlManager.queryForObject("online.biz.menu.getMenuByIdAndLocale", map);
		if (menu == null) {
			// A menu the query cannot find is not put in the bundle, so each later request for it
			// queries again.
			return null;
		}

		String parentId = menu.getParentId();
		if (parentId != null) {
			// Example: loading B, whose parentId is A, while A is not cached loads A first (with
			// its own parents) and stores it; setParent then adds B to A's children before B
			// itself is stored.
			IMenu parent = (IMenu)messageBundle.get(menu.getParentId());
			if (parent == null) {
				parent = getMenuFromDatabase(messageBundle, menu.getParentId(), locale);
			}
			menu.setParent(parent);
		}

		messageBundle.put(menuId, menu);

		return menu;
	}

	public void init() {

	}

	public void refresh() {
		ICache cache = cacheManager.getCache(cacheName);
		if (cache != null) {
			cache.removeAll();
		}
	}

	public void refresh(String dummy) {

	}

}
