/*
 * Serves transaction profiles from a named cache backed by SQL queries. init, run after the
 * setters, checks that both managers were injected, optionally preloads every row, then observes
 * the cache manager. get reads the cache and on a miss queries one row and caches the result,
 * including a shared sentinel for unknown ids. A change notice for this cache, or one with a null
 * name, triggers refresh, which reloads everything or only clears the cache depending on preload.
 */
package brariza.framework.core.service.txprofile.internal;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import brariza.framework.core.cache.ICache;
import brariza.framework.core.cache.ICacheManager;
import brariza.framework.core.prototype.AbsFwkService;
import brariza.framework.core.service.txprofile.ITxProfile;
import brariza.framework.core.service.txprofile.ITxProfileManager;
import brariza.framework.integration.db.ISqlManager;
import brariza.framework.integration.ibatis.IRowHandler;

/**
 * TxProfile Information
 */
public class DefaultTxProfileManager extends AbsFwkService implements ITxProfileManager, Observer {
	private ISqlManager sqlManager = null;
	private ICacheManager cacheManager = null;
	private String cacheName = "txprofile"; //$NON-NLS-1$
	/**
	 * When true, init and refresh bulk-load all rows; when false, entries are fetched per id on
	 * demand.
	 */
	private boolean preload = true;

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

	@Override
	public void init() {
		if (sqlManager == null) {
			@SuppressWarnings("null")
			NullPointerException nullEx = new NullPointerException(
					"ISqlManager for load TxProfile information is null."); //$NON-NLS-1$
			throw nullEx;
		}
		if (cacheManager == null) {
			@SuppressWarnings("null")
			NullPointerException nullEx = new NullPointerException(
					"ICacheManager for store TxProfile information is null."); //$NON-NLS-1$
			throw nullEx;
		}
		if (preload) {
			loadAll(false);
		}
		cacheManager.addObserver(cacheName, this); // register observer
		super.init();
	}

	/**
	 * Creates the named cache if the cache manager lacks it, then fetches it again.
	 */
	protected ICache getCache() {
		ICache cache = cacheManager.getCache(cacheName);
		if (cache == null) {
			cacheManager.addCache(cacheName);
			cache = cacheManager.getCache(cacheName);
		}
		return cache;
	}
	
	public void refresh() {
		ICache cache = getCache();

		if (preload) {
			loadAll(true);
		} else {
			cache.removeAll();
		}
	}

	public ITxProfile get(String txId) {
		ICache cache = getCache();
		ITxProfile profile = (ITxProfile) cache.get(txId);

		// A cached sentinel is non-null, so an id already known to be missing does not reach the
		// database again.
		if (profile == null) {
			profile = getFromDb(txId);
			cache.put(txId, profile);
		}

		// An identity comparison with the shared sentinel turns it back into null for callers.
		if (profile == NOT_FOUND_PROFILE)
			return null;
		else
			return profile;
	}

	public void update(Observable o, Object value) {
		String removedCacheName = (String) value;
		if (removedCacheName == null || removedCacheName.equals(cacheName)) {
			refresh();
		}
	}

	private void loadAll(boolean cacheRemoveAll) {
		// Rows are fetched before the cache is cleared, so the cache stays filled while the query
		// runs.
		List<brariza.framework.core.service.txprofile.ITxProfile> profiles = getAllFromDb();
		ICache cache = getCache();

		if (cacheRemoveAll) {
			cache.removeAll();
		}

		if (profiles != null) {
			for (brariza.framework.core.service.txprofile.ITxProfile profile : profiles) {
				cache.put(profile.getTxId(), profile);
			}
		}

		if (log.isDebugEnabled()) {
			log.debug("<<TX PROFILE>> The count of TxProfileData = " + cache.getElementCount()); //$NON-NLS-1$
		}
	}

	private List<ITxProfile> getAllFromDb() {
		final List<ITxProfile> profiles = new ArrayList<ITxProfile>();
		IRowHandler handler = new IRowHandler() {
			// Each row arrives as a map from column name to string and is converted at once into
			// the shared list.
			public void handleRow(Object valueObject) {
				@SuppressWarnings("unchecked")
				Map<String, String> map = (Map<String, String>) valueObject;
				profiles.add(mapToTxProfile(map));
			}

			public Class<?> getResultType() {
				return null;
			}

			public Object getResult() {
				return null;
			}
		};

		Map<Object, Object> params = new HashMap<Object, Object>();
		sqlManager.queryWithRowHandler("core.txprofile.selectAll", params, handler); //$NON-NLS-1$

		return profiles;
	}

	private DefaultTxProfile mapToTxProfile(Map<String, String> map) {
		DefaultTxProfile profile = new DefaultTxProfile();
		profile.setTxId(map.get("TX_ID")); //$NON-NLS-1$

		try {
			String timeoutStr = map.get("TX_TIMEOUT"); //$NON-NLS-1$
			// An empty or non-numeric TX_TIMEOUT leaves the timeout at its default of 0.
			if (timeoutStr != null && timeoutStr.length() > 0) {
				profile.setTxTimeout(Integer.parseInt(timeoutStr));
			}
		} catch (Exception e) {
		}

		profile.setMetaTxId(map.get("META_TX_ID")); //$NON-NLS-1$
		// Only the exact string "Y" sets the flag; "y", null or any other value gives false.
		profile.setAttrYn("Y".equals(map.get("ATTR_YN"))); //$NON-NLS-1$ //$NON-NLS-2$

		// Columns ATTR_01 to ATTR_50 are read in order, for example i=7 gives ATTR_07 and i=12
		// gives ATTR_12, so attribute index 0 is ATTR_01, and a missing column still adds an entry
		// with a null value.
		for (int i = 1; i <= 50; i++) {
			profile.addAttr(map.get("ATTR_" + (i < 10 ? "0" + i : i))); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return profile;
	}

	private ITxProfile getFromDb(String txId) {
		Map<Object, Object> params = new HashMap<Object, Object>();
		params.put("TX_ID", txId); //$NON-NLS-1$

		@SuppressWarnings("unchecked")
		List<Map<String, String>> list = sqlManager.queryForList("core.txprofile.select", params); //$NON-NLS-1$
		// Only the first row is used if the query returns several.
		if (list != null && list.size() > 0) {
			return mapToTxProfile(list.get(0));
		} else {
			return NOT_FOUND_PROFILE;
		}
	}

	/**
	 * The sentinel has id "N/A" and default fields, and it is compared by identity.
	 */
	private static ITxProfile createNotFoundProfile() {
		DefaultTxProfile profile = new DefaultTxProfile();
		profile.setTxId("N/A"); //$NON-NLS-1$
		return profile;
	}

	static ITxProfile NOT_FOUND_PROFILE = createNotFoundProfile();
}
