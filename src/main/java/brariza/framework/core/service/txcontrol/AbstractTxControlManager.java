package brariza.framework.core.service.txcontrol;

import brariza.framework.core.cache.ICacheManager;
import brariza.framework.core.prototype.AbsFwkService;
import brariza.framework.integration.db.ISqlManager;

/**
 * Base for managers that load control settings through an ISqlManager into a named cache of an
 * ICacheManager. The preload flag decides whether every setting is read at startup.
 */
public abstract class AbstractTxControlManager extends AbsFwkService implements ITxControlManager {

    /***
     * ISQL Manager를 설정한다.
     * @param sqlManager ISQLManager 인스턴스
     */
    public abstract void setSqlManager(ISqlManager sqlManager);

    /**
     * ICacheManager를 설정한다.
     * @param cacheManager ICacheManager 
     */
    public abstract void setCacheManager(ICacheManager cacheManager);

    /**
     * 캐쉬명을 설정한다.
     * @param cacheName 캐쉬명
     */
    public abstract void setCacheName(String cacheName);

    /**
     * Pre-Loading 여부를 설정한다.
     * @param preload Pre-Loading 여부
     */
    public abstract void setPreload(boolean preload);

}
