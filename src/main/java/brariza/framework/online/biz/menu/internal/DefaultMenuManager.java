/*
 * Serves menus from one structure that the IMenuLoader builds in full: init stores the loader's
 * map of Locale to (menu id to IMenu) in the cache under the key menuName, and getMenu looks up
 * the locale and then the id. init must run before getMenu, because the lookup assumes that entry
 * exists. refresh reloads everything, while refresh(String) is not supported.
 */
package brariza.framework.online.biz.menu.internal;

import java.util.Locale;
import java.util.Map;

import brariza.framework.core.cache.ICache;
import brariza.framework.core.cache.ICacheManager;
import brariza.framework.core.prototype.AbsFwkService;
import brariza.framework.core.util.BaseUtils;
import brariza.framework.online.biz.menu.IMenu;
import brariza.framework.online.biz.menu.IMenuLoader;
import brariza.framework.online.biz.menu.IMenuManager;

public class DefaultMenuManager extends AbsFwkService implements IMenuManager {

	protected IMenuLoader menuLoader;
	protected ICacheManager cacheManager;
	protected String cacheName = "menu";
	protected String menuName = "mnu";

	public void setMenuLoader(IMenuLoader menuLoader) {
		this.menuLoader = menuLoader;
	}

	public void setCacheManager(ICacheManager cacheManager) {
		this.cacheManager = cacheManager;
	}

	public void setCacheName(String cacheName) {
		this.cacheName = cacheName;
	}

	public IMenu getMenu(String menuId) {
		return getMenu(menuId, BaseUtils.getDefaultLocale());
	}

	public IMenu getMenu(String menuId, Locale locale) {

		Map localedBundle = (Map)((Map)getCache().get(menuName)).get(locale);
		if (null == localedBundle) {
			// A locale for which the loader produced no menus yields null rather than falling back
			// to another locale.
			return null;
		}
		return (IMenu)localedBundle.get(menuId);
	}

	protected ICache getCache() {

		ICache cache = cacheManager.getCache(cacheName);
		if (cache == null) {
			cacheManager.addCache(cacheName);
			cache = cacheManager.getCache(cacheName);
		}

		return cache;
	}

	public void init() {
		getCache().put(menuName, menuLoader.load());
		super.init();
	}

	public void refresh() {
		init();
	}

	public void refresh(String dummy) {
		throw new UnsupportedOperationException();
	}
}
