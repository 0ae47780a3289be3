/*
 * Resolves configuration values by id from four maps held in one named cache, checked in this
 * order: database values for this instance, database defaults, file values for this instance, file
 * defaults. init loads all four maps through the file and database loaders and then registers for
 * cache notifications; a matching notification clears the cache and loads all four again.
 * refresh() reloads only the two database maps, and refresh(key) re-reads one key into both of
 * them. When every map misses, getConfig queries the database directly and caches what it finds.
 */
package brariza.framework.core.parameter.internal;

import java.util.HashMap;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import brariza.framework.core.cache.ICache;
import brariza.framework.core.cache.ICacheManager;
import brariza.framework.core.parameter.IConfigurationLoader;
import brariza.framework.core.parameter.IConfigurationManager;
import brariza.framework.core.prototype.AbsFwkService;
import brariza.framework.core.util.BaseUtils;
import brariza.framework.integration.db.ISqlManager;

public class DefaultConfigurationManager extends AbsFwkService implements IConfigurationManager, Observer {
	/**
	 * Category keys are a prefix plus either DEFAULT or the id from BaseUtils.getFwkId(), e.g.
	 * "database-default" or "file-" followed by that id.
	 */
	private static final String OP_FILE = "file-";
	private static final String OP_DATABASE = "database-";
	private static final String DEFAULT = "default";

	protected ICacheManager cacheManager;
	protected IConfigurationLoader fileConfigurationLoader;
	protected IConfigurationLoader databaseConfigurationLoader;
	protected ISqlManager sqlManager;
	protected String cacheName = "configuration";

	public void setCacheManager(ICacheManager cacheManager) {
		this.cacheManager = cacheManager;
	}

	public void setCacheName(String cacheName) {
		this.cacheName = cacheName;
	}

	public void setFileConfigurationLoader(IConfigurationLoader fileConfigurationLoader) {
		this.fileConfigurationLoader = fileConfigurationLoader;
	}

	public void setDatabaseConfigurationLoader(IConfigurationLoader databaseConfigurationLoader) {
		this.databaseConfigurationLoader = databaseConfigurationLoader;
	}

	public void setSqlManager(ISqlManager sqlManager) {
		this.sqlManager = sqlManager;
	}

	public boolean contains(String id) {
		String sysId = BaseUtils.getFwkId();
		ICache cache = this.getCache();

		// The order of these checks sets precedence: database over file, and within each source
		// the instance-specific map over the default.
		if (this.containsKey(cache, OP_DATABASE + sysId, id))
			return true;
		if (this.containsKey(cache, OP_DATABASE + DEFAULT, id))
			return true;
		if (this.containsKey(cache, OP_FILE + sysId, id))
			return true;
		if (this.containsKey(cache, OP_FILE + DEFAULT, id))
			return true;

		return false;
	}

	/**
	 * A missing category map counts as "not present" rather than as an error.
	 */
	private boolean containsKey(ICache cache, String category, String id) {
		Map<String, String> map = (Map<String, String>) cache.get(category);

		if (map != null) {
			return map.containsKey(id);
		}

		return false;
	}

	public String getConfig(String id) {
		ICache cache = this.getCache();
		String sysId = BaseUtils.getFwkId();
		String configValue = null;

		configValue = this.getValue(cache, OP_DATABASE + sysId, id);
		if (configValue == null)
			configValue = this.getValue(cache, OP_DATABASE + DEFAULT, id);
		if (configValue == null)
			configValue = this.getValue(cache, OP_FILE + sysId, id);
		if (configValue == null)
			configValue = this.getValue(cache, OP_FILE + DEFAULT, id);
		// If all four maps miss, the instance query runs first and then the default query, and a
		// value found is stored in the matching database map. If both return null, getConfig
		// returns null and caches nothing, so the next call queries the database again.
		if (configValue == null) {
			configValue = this.getConfigFromDb(id, sysId);
			if (configValue != null) {
				this.setValue(cache, OP_DATABASE + sysId, id, configValue);
			} else {
				configValue = this.getConfigFromDb(id, null);
				if (configValue != null) {
					this.setValue(cache, OP_DATABASE + DEFAULT, id, configValue);
				}
			}
		}

		return configValue;
	}

	private String getValue(ICache cache, String category, String id) {
		Map<String, String> map = (Map<String, String>) cache.get(category);

		if (map != null) {
			return map.get(id);
		}

		return null;
	}

	/**
	 * Writes only into a category map that already exists; if the category is absent from the
	 * cache, the value is not cached.
	 */
	private void setValue(ICache cache, String category, String id, String value) {
		Map<String, String> map = (Map<String, String>) cache.get(category);

		if (map != null) {
			map.put(id, value);
		}
	}

	private String removeValue(ICache cache, String category, String id) {
		Map<String, String> map = (Map<String, String>) cache.get(category);

		if (map != null) {
			return map.remove(id);
		}

		return null;
	}

	/**
	 * Any non-null sysId selects the instance query, which binds the current id from
	 * BaseUtils.getFwkId() rather than the argument. A null sysId selects the default query, which
	 * takes the id alone.
	 */
	protected String getConfigFromDb(String id, String sysId) {
		String config = null;

		if (sysId != null) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("key", id);
			map.put("wasInstanceId", BaseUtils.getFwkId());
			config = (String) this.sqlManager.queryForObject("core.configuration.getPrivateConfigByKeyAndInstance", map);
		} else {
			config = (String) this.sqlManager.queryForObject("core.configuration.getDefaultConfigByKey", id);
		}

		return config;
	}


	protected ICache getCache() {
		ICache cache = this.cacheManager.getCache(this.cacheName);

		// cache was newly created.
		if (cache == null) {
			this.cacheManager.addCache(this.cacheName);
			cache = this.cacheManager.getCache(this.cacheName);
		}

		return cache;
	}

	@Override
	public void init() {
		// false means the cache is not cleared before the four maps are put.
		this.loadDataAll(false);
		this.cacheManager.addObserver(this.cacheName, this);

		super.init();
	}

	private void loadDataAll(boolean removeAll) {
		String sysId = BaseUtils.getFwkId();
		// The loaders get null for the default maps and the instance id for the instance-specific
		// maps. All four loads finish before the cache is touched.
		Map<String, String> defaultFileMap = this.fileConfigurationLoader.loadMap(null);
		Map<String, String> myFileMap = this.fileConfigurationLoader.loadMap(sysId);
		Map<String, String> defaultDbMap = this.databaseConfigurationLoader.loadMap(null);
		Map<String, String> myDbMap = this.databaseConfigurationLoader.loadMap(sysId);

		ICache cache = this.getCache();

		// The cache is cleared only after all four loads have finished, so lookups still find the
		// old maps while the loaders run.
		if (removeAll) {
			cache.removeAll();
		}

		cache.put(OP_FILE + DEFAULT, defaultFileMap);
		cache.put(OP_FILE + sysId, myFileMap);
		cache.put(OP_DATABASE + DEFAULT, defaultDbMap);
		cache.put(OP_DATABASE + sysId, myDbMap);
	}

	/**
	 * The file maps are left as they were last loaded by init or by a notification.
	 */
	public void refresh() {
		String sysId = BaseUtils.getFwkId();
		Map<String, String> defaultDbMap = this.databaseConfigurationLoader.loadMap(null);
		Map<String, String> myDbMap = this.databaseConfigurationLoader.loadMap(sysId);
		ICache cache = this.getCache();

		cache.put(OP_DATABASE + DEFAULT, defaultDbMap);
		cache.put(OP_DATABASE + sysId, myDbMap);
	}

	protected void beforeUpdateCache(Map map) {
	}

	/**
	 * Both values are queried fresh. A null result removes the key from that database map, and any
	 * other result overwrites it, provided the category map exists.
	 */
	public void refresh(String key) {
		String sysId = BaseUtils.getFwkId();
		String defaultValue = this.getConfigFromDb(key, null);
		String myValue = this.getConfigFromDb(key, sysId);

		ICache cache = this.getCache();

		if (defaultValue == null) {
			this.removeValue(cache, OP_DATABASE + DEFAULT, key);
		} else {
			this.setValue(cache, OP_DATABASE + DEFAULT, key, defaultValue);
		}
		if (myValue == null) {
			this.removeValue(cache, OP_DATABASE + sysId, key);
		} else {
			this.setValue(cache, OP_DATABASE + sysId, key, myValue);
		}
	}

	protected void beforeUpdateCache(String key, String value) {
	}

	/**
	 * A null value or this cache's name reloads all four maps, file ones included, after clearing
	 * the cache.
	 */
	public void update(Observable o, Object value) {
		String removedCacheName = (String) value;

		// remove all cache object
		if (removedCacheName == null || removedCacheName.equals(this.cacheName)) {
			this.loadDataAll(true);
		}
	}

}
