/*
 * Serves buttons from a named cache in which each entry maps a button id to a bundle of that
 * button's rows keyed by Locale. Lookups go through getButtonBundle, which fills a missing entry
 * from the database on first use. With preload set, init and refresh load every button at once
 * through readButtons; without it, they empty the cache instead. refresh(key) rereads a single id,
 * and the SQL and cache managers must be set before init or any lookup.
 */
package brariza.framework.online.biz.button.internal;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import brariza.framework.core.cache.ICache;
import brariza.framework.core.cache.ICacheManager;
import brariza.framework.core.prototype.AbsFwkService;
import brariza.framework.core.util.BaseUtils;
import brariza.framework.integration.db.ISqlManager;
import brariza.framework.online.biz.button.IButton;
import brariza.framework.online.biz.button.IButtonManager;

public class CachedButtonManager extends AbsFwkService implements IButtonManager {

	protected ISqlManager sqlManager;
	protected ICacheManager cacheManager;
	protected String cacheName = "button";
	protected boolean preload = false;

	public void setSqlManager(ISqlManager sqlManager) {
		this.sqlManager = sqlManager;
	}

	public void setCacheManager(ICacheManager cacheManager) {
		this.cacheManager = cacheManager;
	}

	public void setCacheName(String cacheName) {
		this.cacheName = cacheName;
	}

	public void setPreload(boolean preload) {
		this.preload = preload;
	}

	public IButton getButton(String buttonId) {
		return getButton(buttonId, BaseUtils.getDefaultLocale());
	}

	/**
	 * Returns null when the id has no row for the given locale; for example, a bundle holding only
	 * ko and en rows yields null for fr.
	 */
	public IButton getButton(String buttonId, Locale locale) {
		Map buttonBundle = getButtonBundle(buttonId);

		IButton button = (IButton)buttonBundle.get(locale);
		return button;
	}

	protected Map getButtonBundle(String key) {
		ICache cache = getCache();
		Map buttonBundle = (Map)cache.get(key);
		if (buttonBundle == null) {
			// An id with no rows still gets an empty bundle cached here, so later lookups for it
			// skip the database until a refresh.
			buttonBundle = getButtonBundleFromDb(key);
			cache.put(key, buttonBundle);
		}

		return buttonBundle;
	}

	protected Map getButtonBundleFromDb(String key) {
		Map buttonBundle = new HashMap();

		List buttonList = sqlManager.queryForList("online.biz.button.getButtonsById", key);
		for (Iterator it = buttonList.iterator(); it.hasNext();) {
			IButton each = (IButton)it.next();
			// Rows sharing a locale overwrite each other, so the bundle keeps the last row read
			// for each locale.
			buttonBundle.put(each.getLocale(), each);
		}

		return buttonBundle;
	}

	protected ICache getCache() {

		ICache cache = cacheManager.getCache(cacheName);
		if (cache == null) {
			cacheManager.addCache(cacheName);
			cache = cacheManager.getCache(cacheName);
		}

		return cache;
	}

	protected void readButtons() {
		StringBuffer sb = new StringBuffer("reading buttons from DB ... ");

		List buttonList = sqlManager.queryForList("online.biz.button.getButtons");

		ICache cache = getCache();

		sb.append("number of records =" + buttonList.size() + ". " + "transferring to cache... ");

		for (Iterator it = buttonList.iterator(); it.hasNext();) {
			IButton each = (IButton)it.next();
			String key = each.getId();
			// Merges into bundles already in the cache rather than replacing them, so a preloading
			// refresh does not drop entries cached earlier.
			Map tmpBundle = (Map)cache.get(key);
			if (tmpBundle == null) {
				tmpBundle = new HashMap();
				cache.put(key, tmpBundle);
			}
			tmpBundle.put(each.getLocale(), each);
		}
		sb.append("done. cache size=" + cache.getElementCount() + ".");

		if (log.isDebugEnabled()) {
			log.debug(sb.toString());
		}
	}

	public void init() {
		refresh();
		super.init();
	}

	public void refresh() {
		if (preload) {
			readButtons();
		} else {
			getCache().removeAll();
		}
	}

	public void refresh(String key) {
		StringBuffer sb = new StringBuffer("refreshing button cache with key=" + key + "... ");
		Map buttonBundle = getButtonBundleFromDb(key);
		// An id whose rows are gone is removed, so the next getButton reloads it through
		// getButtonBundle; otherwise the fresh bundle replaces the cached one.
		if (buttonBundle == null || buttonBundle.size() < 1) {

			// 캐시에서 지운다
			if (log.isDebugEnabled()) {
				sb.append("no match found. deleting from cache... ");
			}
			getCache().remove(key);

		} else {
			if (log.isDebugEnabled()) {
				sb.append("found one. synchronizing with cache... ");
			}
			getCache().put(key, buttonBundle);
		}
		if (log.isDebugEnabled()) {
			sb.append("done.");
			log.debug(sb.toString());
		}
	}

}
