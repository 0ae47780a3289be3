/*
 * Serves string parameters, grouped by group id, from a named cache, loading each group's
 * key-to-value map from the database through the SQL manager on first access. setParam writes to
 * the database and then reloads only that group's cache entry. When preload is on, init and
 * refresh fill the cache with every group from a single query; otherwise getParamBundle fills
 * groups one at a time as they are asked for. init registers the instance with the cache manager
 * as an observer of its cache, and update clears the cache on a matching notification. Both
 * managers must be set before init.
 */
package brariza.framework.core.parameter.internal;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import brariza.framework.core.cache.ICache;
import brariza.framework.core.cache.ICacheManager;
import brariza.framework.core.parameter.IBizParamManager;
import brariza.framework.core.prototype.AbsFwkService;
import brariza.framework.integration.db.ISqlManager;

public class CachedParamManager extends AbsFwkService implements IBizParamManager, Observer {
    protected ISqlManager sqlManager;
    protected ICacheManager icm;
    /**
     * Name of the cache to look up or create in the cache manager; each entry maps a group id to a
     * Map of parameter key to value.
     */
    protected String cacheName = "parameter";

    /**
     * When true, init and refresh load every group up front; when false, each group is loaded the
     * first time it is asked for.
     */
    protected boolean preload = false;

    public void setCacheManager(ICacheManager cacheManager) {
        this.icm = cacheManager;
    }

    public void setSqlManager(ISqlManager sqlManager) {
        this.sqlManager = sqlManager;
    }

    public void setCacheName(String cacheName) {
        this.cacheName = cacheName;
    }

    public void setPreload(boolean preload) {
        this.preload = preload;
    }

    public boolean contains(String groupXd, String key) {
        Map<String, String> paramBundle = getParamBundle(groupXd);
        // The check is on the cached map's keys, so a key whose database row has a null VALUE
        // still counts as present.
        return paramBundle.containsKey(key);
    }

    public String getParam(String groupXd, String key) {
        Map paramBundle = getParamBundle(groupXd);
        return (String) paramBundle.get(key);
    }

    public void setParam(String groupXd, String key, String value, String name, String desc) {
        Map<String, String> param = new HashMap<String, String>();
        param.put("groupXd", groupXd);
        param.put("key", key);
        param.put("value", value);
        param.put("name", name);
        param.put("desc", desc);
        // The statement receives the five arguments under the keys groupXd, key, value, name and
        // desc. refresh(groupXd) then replaces or drops only this group's cache entry, so other
        // groups keep their cached maps.
        sqlManager.update("core.parameter.setParam", param);
        refresh(groupXd);
    }

    /**
     * A missing entry costs one query, and the result is cached even when it is empty. A group
     * with no rows therefore gives an empty map and is not queried again until the cache is
     * cleared or refresh(groupXd) runs.
     */
    protected Map<String, String> getParamBundle(String groupXd) {
        ICache cache = getCache();
        Map<String, String> paramBundle = (Map) cache.get(groupXd);
        if (paramBundle == null) {
            paramBundle = getParamBundleFromDb(groupXd);
            cache.put(groupXd, paramBundle);
        }
        return paramBundle;
    }

    /**
     * Each row's KEY and VALUE columns become a map key and value, and a later row with the same
     * KEY overwrites an earlier one. The result is never null: no rows gives an empty map.
     */
    protected Map<String, String> getParamBundleFromDb(String groupXd) {
        Map<String, String> paramBundle = new HashMap<String, String>();
        List<Map<String, String>> tmpBundle = sqlManager.queryForList("core.parameter.getParametersByGroupXd", groupXd);

        for (Map<String, String> each : tmpBundle) {
            paramBundle.put(each.get("KEY"), each.get("VALUE"));
        }

        return paramBundle;
    }

    protected void readParams() {
        readParams(false);
    }

    /**
     * Loads every parameter with one query and groups the rows by the JOB_GROUP_XD column.
     */
    protected void readParams(boolean doNotNotifyCacheReplicators) {
        ICache cache = getCache();
        List<Map<String, String>> tmpBundle = sqlManager.queryForList("core.parameter.getParameters");

        //
        // 각각의 파라메터에 대하여 캐시를 갱신한다.
        //
        if (doNotNotifyCacheReplicators) {
            // With true, rows are added into the map already cached for their group, changing it
            // in place. A group not yet cached first gets a new empty map put into the cache,
            // which the loop then fills.
            for (Map<String, String> each : tmpBundle) {
                String groupXd = each.get("JOB_GROUP_XD");
                Map<String, String> tmpMap = (Map) cache.get(groupXd);
                if (tmpMap == null) {
                    tmpMap = new HashMap<String, String>();
                    cache.put(groupXd, tmpMap);
                }
                tmpMap.put(each.get("KEY"), each.get("VALUE"));
            }
        } else {
            // With false, each group's map is fully built locally first and only then put into the
            // cache, using the three-argument put with the flag.
            Map<String, Map<String, String>> reserveMap = new HashMap<String, Map<String, String>>();

            for (Map<String, String> each : tmpBundle) {
                String groupXd = each.get("JOB_GROUP_XD");
                Map<String, String> tmpMap = reserveMap.get(groupXd);
                if (tmpMap == null) {
                    tmpMap = new HashMap<String, String>();
                    reserveMap.put(groupXd, tmpMap);
                }
                tmpMap.put(each.get("KEY"), each.get("VALUE"));
            }

            for (Map.Entry<String, Map<String, String>> entry : reserveMap.entrySet()) {
                cache.put(entry.getKey(), entry.getValue(), doNotNotifyCacheReplicators);
            }
        }

        if (log.isDebugEnabled()) {
            log.debug("have read parameters. size = " + cache.getElementCount());
        }
    }

    /**
     * Creates the cache on first use if it is missing; every cache access in this class goes
     * through here.
     */
    protected ICache getCache() {
        ICache cache = icm.getCache(cacheName);
        if (cache == null) {
            icm.addCache(cacheName);
            cache = icm.getCache(cacheName);
        }
        return cache;
    }

    /**
     * Clears every group. With preload off the cache stays empty, and each group reloads on its
     * next lookup.
     */
    public void refresh() {
        ICache cache = getCache();
        cache.removeAll();

        if (preload) {
            readParams(true);
        }
    }

    @Override
    public void init() {
        if (preload) {
            readParams(false);
        }
        // The optional preload runs first; registering under cacheName then routes that cache's
        // notifications to update.
        icm.addObserver(cacheName, this);
        super.init();
    }

    public void refresh(String groupXd) {
        StringBuffer sb = new StringBuffer("try synchronizing parameter with groupXd=" + groupXd + "... ");
        Map<String, String> paramBundle = getParamBundleFromDb(groupXd);

        // getParamBundleFromDb never returns null. An empty group is removed from the cache rather
        // than cached as an empty map, so the next lookup queries the database again.
        if (paramBundle == null || paramBundle.size() < 1) {
            sb.append("no parameter found in DB. removing from cache... ");
            getCache().remove(groupXd);
        } else { // some parameter exist.
            sb.append("some parameter found in DB. updating cache... ");
            getCache().put(groupXd, paramBundle);
        }

        sb.append("done.");
        if (log.isDebugEnabled()) {
            log.debug(sb.toString());
        }
    }

    public void update(Observable o, Object value) {
        String removedCacheName = (String) value;

        // The value is cast to a String cache name; null counts as a match, and any other cache
        // name is ignored.
        if (removedCacheName == null || removedCacheName.equals(cacheName)) {
            refresh();
        }
    }

}
