/*
 * Keeps per-logger levels for developer logging in a named cache, loads them from the database
 * through the SQL manager, and pushes them onto the live log4j loggers. init needs the SQL and
 * cache managers to be set, fills the cache once, and then registers this object as an observer of
 * that cache. Each later notification for this cache, or one with a null name, reloads the rows.
 * It then compares them with the current log4j levels and sends only the differences to the log4j
 * manager. getLevel answers lookups from the same cache and falls back to the caller's default.
 */
package brariza.framework.core.log.impl;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import brariza.framework.core.cache.ICache;
import brariza.framework.core.cache.ICacheManager;
import brariza.framework.core.log.IDevLogLevelManager;
import brariza.framework.core.log.ILog4jManager;
import brariza.framework.core.log.LogManager;
import brariza.framework.core.prototype.AbsFwkService;
import brariza.framework.core.util.BaseUtils;
import brariza.framework.integration.db.ISqlManager;

/**
 * 개발자로깅 로거 로그레벨 관리자
 */
public class DevLogLevelManager extends AbsFwkService implements IDevLogLevelManager, Observer {

    /**
     * Used only in performUpdateLevel; init does not check it, so it must be set before the first
     * cache notification arrives.
     */
    private ILog4jManager log4jManager;
    
    private ISqlManager sqlManager;
    
    private ICacheManager cacheManager;
    
    /**
     * Name of the cache that holds logger name to level entries; getCache creates it on first use,
     * and update compares incoming names against it.
     */
    private String cacheName = "devloglevel";

    /**
     * Query id whose result rows are read as DevLogLevelData, with the framework id from BaseUtils
     * as its parameter.
     */
    private final String SQL_ID_LOAD_ALL = "core.devloglevel.selectAll"; 
  
    /**
     * log4j 로거 매니저
     * @param log4jManager
     */
    public void setLog4jManager(ILog4jManager log4jManager) {
        this.log4jManager = log4jManager;
    }
    
    /*
     * (non-Javadoc)
     * @see brariza.framework.core.prototype.AbsFwkService#init()
     */
    @Override
    public void init() {
        // loadAll runs right below and needs both managers, so a missing dependency fails here
        // rather than partway through loading.
        if(sqlManager == null){
            NullPointerException nullEx = new NullPointerException("ISqlManager for load DevLogLevel information is null.");
            throw nullEx;
        }
        if(cacheManager == null){
            NullPointerException nullEx = new NullPointerException("ICacheManager for store DevLogLevel information is null.");
            throw nullEx;
        }
        
        // The cache is filled before the observer is registered, so notifications arrive only
        // after the initial load; log4j levels are not adjusted at this point, only on later
        // notifications.
        loadAll();
        
        //캐시에 변화가 있으면 callback을 받기 위해서 관찰자 등록을 해놓는다. 
        cacheManager.addObserver(cacheName, this);
        
        super.init();
    }
    
    /*
     * (non-Javadoc)
     * @see brariza.framework.core.prototype.AbsFwkService#destroy()
     */
    @Override
    public void destroy() {
        super.destroy();
    }
    
    /**
     * 데이터베이스에서 개발자로깅 로그레벨 정보를 읽을 때 사용하는 SQL 매니저
     * @param sqlManager
     */
    public void setSqlManager(ISqlManager sqlManager) {
        this.sqlManager = sqlManager;
    }
    
    /**
     * 개발자로깅 로그레벨 정보를 저장하는 캐시매니저 
     * @param cacheManager
     */
    public void setCacheManager(ICacheManager cacheManager) {
        this.cacheManager = cacheManager;
    }
    
    /**
     * @param cacheName 개발자로깅 로그레벨 정보를 저장할 캐시명
     */
    public void setCacheName(String cacheName) {
        this.cacheName = cacheName;
    }

    /*
     * (non-Javadoc)
     * @see brariza.framework.core.log.IDevLogLevelManager#getLevel(java.lang.String, java.lang.String)
     */
    public String getLevel(String loggerName, String defaultLevel) {
        ICache cache = getCache();
        
        // Keys are the developer log names stored by loadAll, so the caller must pass a name in
        // that form; a miss returns defaultLevel.
        String lvl = (String)cache.get(loggerName);
        
        if(lvl != null){
            return lvl;
        }else{
            return defaultLevel;
        }
    }
    
    /**
     * 캐시를 반환한다. 없으면 생성한다. 
     */
    protected ICache getCache(){
        // If the cache is missing it is added and then fetched again, so callers get the cache
        // registered under cacheName.
        ICache cache = cacheManager.getCache(cacheName);
        if(cache == null){
            cacheManager.addCache(cacheName);
            cache = cacheManager.getCache(cacheName);
        }
        return cache;
    }
    
    /**
     *  캐시가 refresh 될 때 callback
     */
    public void update(Observable o, Object value) {
        
        // A null value is handled like a notification naming this cache and triggers a reload;
        // notifications naming other caches are ignored.
        String removedCacheName = (String)value;
        if(removedCacheName == null || removedCacheName.equals(cacheName)){
            loadAll();
            performUpdateLevel();
        }
    }
    
    /**
     * 데이터베이스로부터 개발자로깅 로그레벨 설정을 다 읽어들여서 캐시에 저장한다. 
     */
    private void loadAll(){
        ICache cache = getCache();
        
        
        // Rows are only put into the cache here, never removed, so a key missing from the new
        // result keeps whatever value the cache still holds.
        List list = sqlManager.queryForList(SQL_ID_LOAD_ALL, BaseUtils.getFwkId());
        // A null result logs a count of zero and returns, leaving the cache as it was.
        if(list == null){
            if (log.isInfoEnabled())
                log.info("<<DevLogLevelManager>> The count of DevLogLevel = 0");
            return; 
        }
        int len = list.size();
        if (log.isInfoEnabled())
            log.info("<<DevLogLevelManager>> The count of DevLogLevel = " + len);
        
        for(int i=0; i<len; i++){
            DevLogLevelData data = (DevLogLevelData)list.get(i);
            String logName = data.getLogName();
            // Names that already carry the __devlog prefix are stored as they are; others are
            // converted with LogManager.getDevLogName, so every key has the form that getLevel and
            // performUpdateLevel look up.
            if(!logName.startsWith("__devlog")){
                logName = LogManager.getDevLogName(logName);
            }
            cache.put(logName, data.getLogLevel());
            
            if (log.isInfoEnabled())
                log.info("<<DevLogLevelManager>> add DevLogLevel in Cache : " + data);
        }
    }
    
    /**
     * 캐시에 저장한 최신의 내용과 log4j가 적용한 로그레벨과 다른 것을 반영한다. 
     */
    private void performUpdateLevel(){
        // Only loggers whose names contain the developer log name built from an empty suffix are
        // compared; each entry is a map with name and level, as Log4jManager.getLoggerInfo builds
        // it.
        List currentList = log4jManager.getLoggersPatternInclude(new String[]{LogManager.getDevLogName("")});
        
        if(currentList != null){
            int len = currentList.size();
            
            String baseDevLogLevel = LogManager.getBaseDevLogLevel();
            // Without a configured base level, INFO is used for loggers that have no database
            // entry.
            if(baseDevLogLevel == null){
                baseDevLogLevel = "INFO";
            }
            
            ICache cache = getCache();
            
            Map<String, String> updateLogLevelMap = new HashMap<String, String>(len);
            
            for(int i=0; i<len; i++){
                Map map = (Map)currentList.get(i);
                String name = (String)map.get("name");
                String level = (String)map.get("level");
                
                String cachedLevel = (String)cache.get(name);
                
                // Example: a logger at DEBUG with a cached value of debug is left alone, because
                // this comparison ignores case; with no cached value and a base level of INFO, it
                // is queued for INFO. The base-level comparison below is case-sensitive.
                if(cachedLevel != null){
                    //디비에 기동레벨정의
                    if(!cachedLevel.equalsIgnoreCase(level)){
                        updateLogLevelMap.put(name, cachedLevel);
                    }
                }else{
                    //디비에 없는 레벨일 경우, 로깅레벨이 기동레벨과 다를 경우
                    if(!baseDevLogLevel.equals(level)){
                        updateLogLevelMap.put(name, baseDevLogLevel);
                    }
                }
            }
            
            // The whole map goes in one call, even when it is empty; with Log4jManager and file
            // updates enabled, this also rewrites the configuration file.
            log4jManager.updateLogLevel(updateLogLevelMap);
        }
    }
}
