/*
 * Caches WasInstance records from the database, keyed by instance id, in a cache with the fixed
 * name "was-instance". init clears the cache, loads every record and then registers for cache
 * notifications. A notification with null or this cache's name repeats that full reload, and
 * getWasInstance queries a single id when it is missing from the cache.
 */
package brariza.framework.core.parameter.internal;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import brariza.framework.core.cache.ICache;
import brariza.framework.core.cache.ICacheManager;
import brariza.framework.core.parameter.IWasInstanceManager;
import brariza.framework.core.parameter.WasInstance;
import brariza.framework.core.prototype.AbsFwkService;
import brariza.framework.integration.db.ISqlManager;

public class DefaultWasInstanceManager extends AbsFwkService implements IWasInstanceManager, Observer {
	static final String CACHE_NAME = "was-instance";

	protected ICacheManager cacheManager = null;
	protected ISqlManager sqlManager = null;

	public void setCacheManager(ICacheManager cacheManager) {
		this.cacheManager = cacheManager;
	}

	public void setSqlManager(ISqlManager sqlManager) {
		this.sqlManager = sqlManager;
	}

	public void init() {
		this.refresh();
		this.cacheManager.addObserver(CACHE_NAME, this);

		super.init();
	}

	/**
	 * Entries come back in the order of cache.keys() and are read with get, so an entry gone at
	 * read time adds a null element to the list.
	 */
	public List<WasInstance> getAllWasInstances() {
		ICache cache = this.getCache();
		List<WasInstance> list = new ArrayList<WasInstance>();
		List<Object> keys = cache.keys();
		for (Object key : keys) {
			WasInstance wasInstance = (WasInstance) cache.get(key);
			list.add(wasInstance);
		}
		return list;
	}

	public WasInstance getWasInstance(String wasInstanceId) {
		ICache cache = this.getCache();

		// A miss triggers a database query for that id. An id with no row returns null and stays
		// uncached, so each later request queries the database again.
		if (!cache.containsKey(wasInstanceId)) {
			this.refresh(wasInstanceId);
		}

		return (WasInstance) cache.get(wasInstanceId);
	}

	public void refresh() {
		ICache cache = this.getCache();

		cache.removeAll();

		this.loadDataAll();
	}

	/**
	 * Removes the entry, then reloads it; if the row no longer exists, the id ends up absent from
	 * the cache.
	 */
	public void refresh(String key) {
		ICache cache = this.getCache();

		if (cache.containsKey(key)) {
			cache.remove(key);
		}

		this.loadData(key);
	}

	public void destroy() {
		super.destroy();
	}

	protected ICache getCache() {
		ICache cache = this.cacheManager.getCache(CACHE_NAME);

		// cache was newly created.
		if (cache == null) {
			this.cacheManager.addCache(CACHE_NAME);
			cache = this.cacheManager.getCache(CACHE_NAME);
		}

		return cache;
	}

	private void loadDataAll() {
		ICache cache = this.getCache();

		List<WasInstance> list = this.sqlManager.queryForList("core.was.getAllWasInstances");

		for (WasInstance wasInstance : list) {
			// Each record is cached under the id read from the record itself; a later record with
			// the same id replaces an earlier one.
			cache.put(wasInstance.getWasInstanceId(), wasInstance);
			log.info("loadDataAll() : " + wasInstance);
		}
	}

	private void loadData(String wasInstanceId) {
		ICache cache = this.getCache();

		WasInstance was = (WasInstance) this.sqlManager.queryForObject("core.was.getWasInstance", wasInstanceId);

		if (was != null) {
			cache.put(was.getWasInstanceId(), was);
			log.info("loadData() : " + was);
		}
	}

	/**
	 * A null value or the name "was-instance" clears the cache and reloads every record.
	 */
	public void update(Observable o, Object value) {
		String removedCacheName = (String) value;

		// remove all cache object
		if (removedCacheName == null || removedCacheName.equals(CACHE_NAME)) {
			this.refresh();
		}
	}

}
