/*
 * Serves localized screen records. For each screen ID it caches a map from Locale to screen,
 * filled from a single query the first time that ID is requested. The cache is fetched by name
 * from the cache manager and created on demand. It is cleared entirely on init or refresh, or for
 * one ID with refresh(screenId).
 */
package brariza.framework.online.biz.screen.internal;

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
import brariza.framework.online.biz.screen.IScreen;
import brariza.framework.online.biz.screen.IScreenManager;

/**
 * 화면 ID 마다 로케일별 화면(Locale -&gt; IScreen)을 캐시에 둔다. 처음 조회할 때 DB 에서 읽는다.
 */
public class CachedScreenManager extends AbsFwkService implements IScreenManager {

	protected ISqlManager sqlManager;
	protected ICacheManager cacheManager;
	protected String cacheName = "screen";

	public void setSqlManager(ISqlManager sqlManager) {
		this.sqlManager = sqlManager;
	}

	public void setCacheManager(ICacheManager cacheManager) {
		this.cacheManager = cacheManager;
	}

	public void setCacheName(String cacheName) {
		this.cacheName = cacheName;
	}

	public IScreen getScreen(String screenId) {
		return getScreen(screenId, BaseUtils.getDefaultLocale());
	}

	public IScreen getScreen(String screenId, Locale locale) {
		ICache cache = getCache();
		Map bundle = (Map)cache.get(screenId);
		// Only a missing entry triggers the query. An ID with no rows caches an empty map, so
		// later lookups for it skip the database until it is refreshed.
		if (bundle == null) {
			bundle = new HashMap();
			List screens = sqlManager.queryForList("online.biz.screen.getScreensById", screenId);
			for (Iterator it = screens.iterator(); it.hasNext();) {
				IScreen each = (IScreen)it.next();
				bundle.put(each.getLocale(), each);
			}
			cache.put(screenId, bundle);
		}
		// Only an exact Locale match is returned. A screen stored under ko_KR is not returned for
		// ko, and a locale with no entry yields null.
		return (IScreen)bundle.get(locale);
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
		refresh();
		super.init();
	}

	public void refresh() {
		getCache().removeAll();
	}

	public void refresh(String screenId) {
		getCache().remove(screenId);
	}
}
