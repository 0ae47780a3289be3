/*
 * Serves biz units and filters to a session component, creating each one the first time it is
 * asked for and caching it in a store from the shared cache manager. Lookups derive a key from the
 * component's fq id plus the class name, and getCache yields the named cache. They construct and
 * initialise an object only when that key has no entry. Unit creation runs inside a lock on this
 * class. onBeanRemove destroys the contents of the class-level maps.
 */
package brariza.framework.core.biz.layer.ejb3;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import brariza.framework.core.biz.IBizFilter;
import brariza.framework.core.biz.IBizUnit;
import brariza.framework.core.biz.IBizUnitProvider;
import brariza.framework.core.cache.ICache;
import brariza.framework.core.cache.ICacheManager;
import brariza.framework.core.exception.FwkRuntimeException;
import brariza.framework.core.ioc.ComponentRegistry;

/**
 * Utility 컴포넌트 기반 클래스.
 * 
 */
public abstract class UtilityComponent extends AbstractBizSlsBean implements IBizUnitProvider {

    /**
     * Static, so one map is shared by every instance and subclass; each Hashtable call is
     * synchronized.
     */
    private static Map components = new Hashtable();

    private static Map filters = new Hashtable();

    /**
     * Component 캐시를 얻음.
     * 
     * @param cacheKey
     *            cache key
     * @return 캐시
     */
    private ICache getCache(String cacheKey) {
        ICacheManager cm = (ICacheManager) ComponentRegistry.lookup("nc.core.ICacheManager");

        // Creates the cache when it does not exist or comes back null; the final getCache returns
        // the registered instance.
        if (!cm.isCacheExists(cacheKey) || cm.getCache(cacheKey) == null) {
            cm.addCache(cacheKey);
        }

        return cm.getCache(cacheKey);
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * AbstractBizSlsBean#lookupBizUnit(java.lang.Class)
     */
    public IBizUnit lookupBizUnit(Class clazz) {
        // The unit cache is keyed by the fq id and class name, so each component gets its own
        // unit bound to its own fq id and provider.
        ICache cache = getCache(BIZUNIT_CACHE_KEY);
        String key = getFqId() + "//" + clazz.getName();

        // 스레드 안전하게 처리.
        synchronized (UtilityComponent.class) {
            // Lookup and store both happen under the class lock, so concurrent requests for the
            // same key build the unit once.
            IBizUnit bean = (IBizUnit) cache.get(key);

            if (bean == null) {
                try {
                    bean = (IBizUnit) clazz.newInstance();

                    // Fq id and provider are set ahead of init so init can use them; storing only
                    // after init means a failed build is retried on the next call.
                    bean.setComponentFqId(this.getFqId());
                    bean.setBizUnitProvider(this);
                    bean.init();
                } catch (Throwable th) {
                    th.printStackTrace();
                    throw new FwkRuntimeException("SKFS1004", new String[] { this.getFqId(), clazz.getName() });
                }

                cache.put(key, bean);
            }

            return bean;
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * AbstractBizSlsBean#lookupBizFilter(java.lang.Class)
     */
    public IBizFilter lookupBizFilter(Class clazz) {
        ICache cache = getCache(FILTER_CACHE_KEY);

        String key = getFqId() + "//" + clazz.getName();

        // TODO 스레드 안전하게 처리!!!
        IBizFilter filter = (IBizFilter) cache.get(key);

        // New filters get only the fq id, not a provider, and are cached under a key such as
        // "C1//p.Filter".
        if (filter == null) {
            try {
                filter = (IBizFilter) clazz.newInstance();
                filter.setComponentFqId(this.getFqId());
                filter.init();
            } catch (Exception e) {
                e.printStackTrace();
                throw new FwkRuntimeException("SKFS1004", new String[] { this.getFqId(), clazz.getName() });
            }

            cache.put(key, filter);
        }

        return filter;
    }

    /**
     * EJB Destroy시 호출 메소드.
     * 
     */
    protected void onBeanRemove() {
        // Each destroy has its own try, so a failing unit or filter is logged and the others still
        // run.
        Iterator beans = components.values().iterator();
        while (beans.hasNext()) {
            try {
                ((IBizUnit) beans.next()).destroy();
            } catch (Throwable t) {
                log.error("", t);
            }
        }

        Iterator filterIterator = filters.values().iterator();
        while (filterIterator.hasNext()) {
            try {
                ((IBizFilter) filterIterator.next()).destroy();
            } catch (Throwable t) {
                log.error("", t);
            }
        }

        components.clear();
        log.info("BrarizaEJB >>" + this.getClass().getName() + " removed!");
    }
}
