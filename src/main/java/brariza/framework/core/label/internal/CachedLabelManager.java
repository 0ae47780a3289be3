/*
 * Looks up labels by id and locale through a named cache, filling each missing entry with every
 * locale row the database holds for that id. init first clears the cache and then registers as an
 * observer of that cache name, so later notifications from the cache manager clear it again. The
 * refresh methods drop all entries or a single id, so the next lookup reads the database again.
 * Health is reported as running only while the cache manager is alive.
 */
package brariza.framework.core.label.internal;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import brariza.framework.core.cache.ICache;
import brariza.framework.core.cache.ICacheManager;
import brariza.framework.core.label.ILabel;
import brariza.framework.core.label.ILabelManager;
import brariza.framework.core.prototype.AbsFwkService;
import brariza.framework.core.prototype.HealthCheckResult;
import brariza.framework.core.prototype.IHealthCheckResult;
import brariza.framework.core.util.BaseUtils;
import brariza.framework.integration.db.ISqlManager;

/**
 * 레이블 아이디마다 로케일별 레이블(Map&lt;Locale, ILabel&gt;)을 캐시에 보관하는 레이블 관리자.
 * 처음 조회할 때 DB 에서 읽는다.
 */
public class CachedLabelManager extends AbsFwkService implements ILabelManager, Observer {
	protected ISqlManager sqlManager;
	protected ICacheManager icm;
	/**
	 * Set any other name before init, because init registers the observer under the name current
	 * at that moment.
	 */
	protected String cacheName = "label";

	public void setSqlManager(ISqlManager sqlManager) {
		this.sqlManager = sqlManager;
	}

	public void setCacheManager(ICacheManager cacheManager) {
		this.icm = cacheManager;
	}

	public void setCacheName(String cacheName) {
		this.cacheName = cacheName;
	}

	@Override
	public void init() {
		refresh();
		icm.addObserver(cacheName, this);
		super.init();
	}

	public ILabel getLabel(String labelId) {
		return getLabel(labelId, BaseUtils.getDefaultLocale());
	}

	/**
	 * @return 해당 로케일의 레이블. 없으면 null
	 */
	public ILabel getLabel(String labelId, Locale locale) {
		ICache cache = getCache();
		Map<Locale, ILabel> bundle = (Map<Locale, ILabel>) cache.get(labelId);
		// A miss stores the whole locale map for the id, even an empty one when no rows match, so
		// repeated lookups of an unknown id use the cache instead of the database until refreshed.
		if (bundle == null) {
			bundle = getLabelBundleFromDb(labelId);
			cache.put(labelId, bundle);
		}
		// Exact Locale match only: a bundle keyed by ko_KR returns null when asked for plain ko.
		return bundle.get(locale);
	}

	protected Map<Locale, ILabel> getLabelBundleFromDb(String labelId) {
		Map<Locale, ILabel> bundle = new HashMap<Locale, ILabel>();
		List<Map<String, String>> rows = sqlManager.queryForList("core.label.getLabels", labelId);
		for (Map<String, String> each : rows) {
			ILabel label = new Label();
			label.setId(labelId);
			label.setLocaleXd(BaseUtils.asLocale(each.get("LOCALE_XD")));
			label.setName(each.get("NAME"));
			label.setShortName1(each.get("SHORT_NAME1"));
			label.setShortName2(each.get("SHORT_NAME2"));
			// If two rows carry the same locale, the later row replaces the earlier one.
			bundle.put(label.getLocaleXd(), label);
		}
		return bundle;
	}

	protected ICache getCache() {
		ICache cache = icm.getCache(cacheName);
		// Creates the cache on first use when the manager has none under this name.
		if (cache == null) {
			icm.addCache(cacheName);
			cache = icm.getCache(cacheName);
		}
		return cache;
	}

	public void refresh() {
		getCache().removeAll();
	}

	public void refresh(String labelId) {
		getCache().remove(labelId);
	}

	public void update(Observable o, Object value) {
		String removedCacheName = (String) value;
		// A null value or this cache's own name clears every entry; notifications naming other
		// caches are ignored.
		if (removedCacheName == null || removedCacheName.equals(cacheName)) {
			refresh();
		}
	}

	public IHealthCheckResult checkHealth() {
		return new HealthCheckResult(getServiceId(), icm.isAlive() ? IHealthCheckResult.RUNNING : IHealthCheckResult.FAIL);
	}
}
