package brariza.framework.core.cache.internal;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.Properties;

import net.sf.ehcache.Cache;
import net.sf.ehcache.CacheManager;
import net.sf.ehcache.Status;
import net.sf.ehcache.config.CacheConfiguration;
import net.sf.ehcache.config.Configuration;
import net.sf.ehcache.config.DiskStoreConfiguration;
import net.sf.ehcache.config.FactoryConfiguration;

import brariza.framework.core.cache.ICache;
import brariza.framework.core.cache.ICacheConfiguration;
import brariza.framework.core.cache.ICacheManager;
import brariza.framework.core.prototype.AbsFwkService;
import brariza.framework.core.prototype.IRefresh;
import brariza.framework.core.util.BaseUtils;

/**
 * EhCache를 사용하는 ICacheManager 구현체.<br><br>
 * 
 * local cache, rmi 를 사용하는 cluster cache 모두 지원<br><br>
 * 
 * ICacheManager에 등록된 observer를 통해 이벤트를 받을 수 있다.
 * 
 */
public class EhCacheManager extends AbsFwkService implements IRefresh, ICacheManager {

	
	/**
	 * EhCache Replication을 위한 파라미터들
	 */
	static final String EHCACHE_EVENT_LISTENER_FACTORY = "net.sf.ehcache.distribution.RMICacheReplicatorFactory";
	/**
	 * Used only when isGlobalCache is true, as the factory classes for RMI peer discovery and
	 * listening.
	 */
	static final String EHCACHE_PEER_LISTENER_FACTORY = "net.sf.ehcache.distribution.RMICacheManagerPeerListenerFactory";
	static final String EHCACHE_PEER_PROVIDER_FACTORY = "net.sf.ehcache.distribution.RMICacheManagerPeerProviderFactory";

	/**
	 * EhCache의 인스턴스
	 */
	protected CacheManager theCacheManager = null;

	/**
	 * 설정 (ICacheConfiguration)
	 */
	protected ICacheConfiguration cacheConfig  = null;
	
	/**
	 * 설정 (CacheConfiguration)
	 */
	protected CacheConfiguration ehCacheCfg = null;
	
	/**
	 * 모든 캐시의 변경을 통지받는 observable 역할을 한다.
	 */
	protected CacheManagerObservable defaultObservable = new CacheManagerObservable();

	/**
	 * Guards inserts into observableMap. Reads in addCacheManagerObservable happen outside the
	 * lock.
	 */
	protected Object syncObj = new Object();
	protected Map<String, CacheManagerObservable> observableMap = Collections.synchronizedMap(new HashMap<String, CacheManagerObservable>());
	
	/**
	 * Holds descriptions of predefined caches only. Caches added later through addCache get a null
	 * description.
	 */
	private Map<String, String> cacheDescMap = new HashMap<String, String>();


	/*
	 * (Java Doc Comment 는 {@link ICacheManager} 를 참고한다)
	 */
	public void setConfiguration(ICacheConfiguration conf) {
		cacheConfig = conf;
	}

	/**
	 * 등록된 설정을 이용하여 기본 설정에 의해 기본 캐시를 생성하고 등록된 Cache 목록을 설정하여 EhCacheManager 초기화한다.
	 */
	public void init() {
		// ICacheConfiguration --> CacheConfiguration 으로 매핑
		// Default Cache CacheConfiguration 설정
		Configuration ehCfg = new Configuration();
		// setConfiguration must run before init. The default configuration is the template for
		// caches created by name.
		ehCfg.setDefaultCacheConfiguration(toEhCacheConfiguration(cacheConfig));
		String[] paths = cacheConfig.getDiskStorePaths();
		// Ehcache accepts a single DiskStoreConfiguration, so only the first path is used.
		if( paths  != null && paths.length > 0 ) {
			DiskStoreConfiguration dsc = new DiskStoreConfiguration();
			dsc.setPath(paths[0]);
			ehCfg.addDiskStore(dsc);
		}

		// Default Cache RMI 설정
		if (cacheConfig.isGlobalCache()) {
			FactoryConfiguration peerProviderFactory = new FactoryConfiguration();
			peerProviderFactory.setClass(EHCACHE_PEER_PROVIDER_FACTORY);
			StringBuffer sbProps = new StringBuffer();
			if (cacheConfig.isAutomaticPeerDiscovery()) {
				sbProps.append("peerDiscovery=automatic");
				sbProps.append(", multicastGroupAddress=").append(cacheConfig.getMulticastGroupAddress());
				sbProps.append(", multicastGroupPort=").append(cacheConfig.getMulticastGroupPort());
				sbProps.append(", timeToLive=").append(cacheConfig.getMulticastTimeToLive());
			}
			else {
				String[] rmiUrls = cacheConfig.getManualPeerDiscoveryRmiUrls();
				// With rmiUrls {"//hostA:40001/c1", "//hostB:40001/c1"} this gives
				// "peerDiscovery=manual, rmiUrls=//hostA:40001/c1|//hostB:40001/c1". An empty
				// array leaves "rmiUrls=" blank.
				sbProps.append("peerDiscovery=manual").append(", rmiUrls=");
				if (rmiUrls != null && rmiUrls.length > 0) {
					sbProps.append(rmiUrls[0]);
					for (int i = 1; i < rmiUrls.length; i++) {
						sbProps.append("|" + rmiUrls[i]);
					}
				}
			}
			peerProviderFactory.setProperties(sbProps.toString());
			ehCfg.addCacheManagerPeerProviderFactory(peerProviderFactory);

			FactoryConfiguration peerListenerFactory = new FactoryConfiguration();
			peerListenerFactory.setClass(EHCACHE_PEER_LISTENER_FACTORY);
			peerListenerFactory.setProperties("port=" + cacheConfig.getPeerListenerPort());
			ehCfg.addCacheManagerPeerListenerFactory(peerListenerFactory);
		}
		
		// Pre-defined Cache
		List<Properties> preCaches = cacheConfig.getPredefinedCaches();
		if (BaseUtils.isNotEmpty(preCaches)) {
			for (Properties preCache : preCaches) {
				String name = preCache.getProperty("name");
				String desc = preCache.getProperty("desc");
				// Missing properties fall back to the global settings. A non-numeric value makes
				// parseInt throw NumberFormatException. Any value other than "true"
				// (case-insensitive) becomes false.
				String maxElementsInMemory = preCache.getProperty("maxElementsInMemory", cacheConfig.getMaxElementsInMemory()+"");
				String overflowToDisk = preCache.getProperty("overflowToDisk", cacheConfig.isOverflowToDisk()+"");
				String memoryEvictionPolicy = preCache.getProperty("memoryEvictionPolicy", cacheConfig.getMemoryEvictionPolicy());

				// Each predefined cache starts from a fresh copy of the default settings, so
				// overriding one cache leaves the others unchanged.
				CacheConfiguration ehCacheCfgTemp = toEhCacheConfiguration(cacheConfig);
				ehCacheCfgTemp.setName(name);
				ehCacheCfgTemp.setMaxElementsInMemory(Integer.parseInt(maxElementsInMemory));
				ehCacheCfgTemp.setOverflowToDisk(Boolean.parseBoolean(overflowToDisk));
				ehCacheCfgTemp.setMemoryStoreEvictionPolicy(memoryEvictionPolicy);
				ehCfg.addCache(ehCacheCfgTemp);
				
				// A duplicate name overwrites the earlier description.
				cacheDescMap.put(name, desc);
			}
		}
		
		// The manager is built only after every cache configuration is added, because Ehcache
		// creates its caches from the configuration when it is constructed.
		theCacheManager = new CacheManager(ehCfg);
		
		// Observable생성
		if (BaseUtils.isNotEmpty(preCaches)) {
			// Every predefined cache gets its own observable before init returns.
			for (Properties preCache : preCaches) {
				String name = preCache.getProperty("name");
				addCacheManagerObservable(name);
			}
		}
		
		super.init();
	}

	/*
	 * (Java Doc Comment 는 {@link ICacheManager} 를 참고한다)
	 */
	public synchronized void addCache(String cacheName) {
		// Synchronized so the exists-check and the add cannot interleave. An existing cache is
		// left as is, with no log entry.
		try {
			assertValid();

			if (!theCacheManager.cacheExists(cacheName)) {
				theCacheManager.addCache(cacheName);
				addCacheManagerObservable(cacheName);
				if (log.isInfoEnabled()) log.info(cacheName + " cache added.");
				
			}
		} catch (IllegalStateException e) {
			// Ehcache's IllegalStateException is rethrown with the same message assertValid uses.
			throw new RuntimeException("CacheManager is not alive.", e);
		}
	}

	/*
	 * (Java Doc Comment 는 {@link ICacheManager} 를 참고한다)
	 */
	public ICache getDefaultCache() {
		addCache("default");
		return getCache("default");
	}

	/*
	 * (Java Doc Comment 는 {@link ICacheManager} 를 참고한다)
	 */
	public ICache getCache(String cacheName) {
		try {
			assertValid();

			Cache cache = theCacheManager.getCache(cacheName);
			if (cache == null) {
				return null;
			} else {
				// A new wrapper is made on each call; it shares the underlying Cache.
				return new EhCache(cache, cacheDescMap.get(cacheName));
			}
		} catch (IllegalStateException e) {
			throw new RuntimeException("CacheManager is not alive.", e);
		}
	}

	/*
	 * (Java Doc Comment 는 {@link ICacheManager} 를 참고한다)
	 */
	public boolean isCacheExists(String cacheName) {
		try {
			assertValid();

			return theCacheManager.cacheExists(cacheName);
		} catch (IllegalStateException e) {
			throw new RuntimeException("CacheManager is not alive.", e);
		}
	}

	/*
	 * (Java Doc Comment 는 {@link ICacheManager} 를 참고한다)
	 */
	public void removeCache(String cacheName){
		try {
			assertValid();

			theCacheManager.removeCache(cacheName);
			
			// The observable for this name stays in observableMap, so its observers also receive
			// events for a cache later re-added under the same name.
			updateCacheManagerObservable(cacheName);
			if (log.isInfoEnabled()) log.info(cacheName + " cache removed.");
		} catch (IllegalStateException e) {
			throw new RuntimeException("CacheManager is not alive.", e);
		}
	}

	/*
	 * (Java Doc Comment 는 {@link ICacheManager} 를 참고한다)
	 */
	public void removeAllCaches(){
		try {
			assertValid();

			// Observers then receive null as the argument, which means every cache.
			theCacheManager.removalAll();

			updateCacheManagerObservable(null);
			if (log.isInfoEnabled()) log.info("All cache removed.");
		} catch (IllegalStateException e) {
			throw new RuntimeException("CacheManager is not alive.", e);
		}
	}

	/*
	 * (Java Doc Comment 는 {@link ICacheManager} 를 참고한다)
	 */
	public List<String> getCacheNames(){
		try {
			assertValid();

			// The list is fixed-size, so add and remove throw UnsupportedOperationException.
			return Arrays.asList(theCacheManager.getCacheNames());
		} catch (IllegalStateException e) {
			throw new RuntimeException("CacheManager is not alive.", e);
		}
	}

	/*
	 * (Java Doc Comment 는 {@link ICacheManager} 를 참고한다)
	 */
	public void shutdown() {
		// Calling this a second time throws, because the manager is set to null below. destroy
		// also calls this method.
		assertValid();
		
		theCacheManager.shutdown();
		theCacheManager = null;

		if (log.isInfoEnabled()) log.info("CacheManager has been shutdown.");
	}

	/*
	 * (Java Doc Comment 는 {@link ICacheManager} 를 참고한다)
	 */
	public boolean isAlive() {
		// After shutdown this returns false instead of throwing.
		if( theCacheManager == null )
			return false;
	
		Status status =  theCacheManager.getStatus();
		return  status.equals(Status.STATUS_ALIVE);
	}

	//Internal Utility Methods
	private void assertValid() {
		if (theCacheManager == null)
			throw new RuntimeException("CacheManager is not alive.");
	}

	/**
	 * 소멸시 호출되는 콜백 메서드. CacheManager 를 종료한다.
	 */
	public void destroy() {
		if (theCacheManager != null)
			shutdown();
		super.destroy();
	}
	
	/*
	 * (Java Doc Comment 는 {@link IRefresh} 를 참고한다)
	 */
	public void refresh() {
		// Clears the contents but keeps the caches themselves. Replicators are notified of each
		// clear.
		List<String> cacheNames = getCacheNames();
		for (String cacheName : cacheNames) {
			getCache(cacheName).removeAll();
			updateCacheManagerObservable(cacheName);
			if (log.isInfoEnabled()) log.info(cacheName + " cache refreshed.");
		}
	}
	
	/*
	 * (Java Doc Comment 는 {@link IRefresh} 를 참고한다)
	 */
	public void refresh(String key) {
		String cacheName = key;
		// key must name an existing cache, because getCache returns null for an unknown name.
		getCache(cacheName).removeAll();
		updateCacheManagerObservable(cacheName);
		if (log.isInfoEnabled()) log.info(cacheName + " cache refreshed.");
	}

	/*
	 * (Java Doc Comment 는 {@link ICacheManager} 를 참고한다)
	 */
	public void addObserver(Observer observer) {
		defaultObservable.add(observer);
	}

	/*
	 * (Java Doc Comment 는 {@link ICacheManager} 를 참고한다)
	 */
	public void deleteObserver(Observer observer) {
		defaultObservable.delete(observer);
	}
	
	/*
	 * (Java Doc Comment 는 {@link ICacheManager} 를 참고한다)
	 */
	public void addObserver(String cacheName, Observer observer) {
		// Creates the observable if none exists, so an observer can register before its cache is
		// added. deleteObserver also creates an empty entry.
		addCacheManagerObservable(cacheName).add(observer);
	}
	
	/*
	 * (Java Doc Comment 는 {@link ICacheManager} 를 참고한다)
	 */
	public void deleteObserver(String cacheName, Observer observer) {
		addCacheManagerObservable(cacheName).delete(observer);
	}
	
	
	/**
	 * {@link ICacheConfiguration} 레퍼런스를 이용하여  {@link CacheConfiguration} 레퍼런스를 생성한다.
	 *
	 * @param cacheConfig ICacheConfiguration 인스턴스
	 * @return 네이티브 CacheConfiguration
	 */
	protected static CacheConfiguration toEhCacheConfiguration(ICacheConfiguration cacheConfig) {
		// A new instance is made on every call, so callers may change it without affecting the
		// default configuration.
		CacheConfiguration ehCacheConfig = new CacheConfiguration();
		
		// 부가 설정을 추가.
		ehCacheConfig.setMaxElementsInMemory(cacheConfig.getMaxElementsInMemory());
		ehCacheConfig.setOverflowToDisk(cacheConfig.isOverflowToDisk());
		ehCacheConfig.setEternal(cacheConfig.isEternal());
		ehCacheConfig.setMemoryStoreEvictionPolicy(cacheConfig.getMemoryEvictionPolicy());
		ehCacheConfig.setMaxElementsOnDisk(cacheConfig.getMaxElementsOnDisk());
		ehCacheConfig.setDiskPersistent(cacheConfig.isDiskPersistent());
		
		if (cacheConfig.isGlobalCache()) {
			CacheConfiguration.CacheEventListenerFactoryConfiguration evtListenerFactoryCfg = ehCacheConfig.new CacheEventListenerFactoryConfiguration();
			evtListenerFactoryCfg.setClass(EHCACHE_EVENT_LISTENER_FACTORY);
			// Example:
			// "replicateAsynchronously=true,replicatePuts=true,replicateUpdates=true,replicateUpdatesViaCopy=false,replicateRemovals=true,asynchronousReplicationIntervalMillis=1000".
			evtListenerFactoryCfg.setProperties(
					"replicateAsynchronously=" + cacheConfig.isReplicateAsynchronously()
					+ ",replicatePuts=" + cacheConfig.isReplicatePuts()
					+ ",replicateUpdates=" + cacheConfig.isReplicateUpdates()
					+ ",replicateUpdatesViaCopy=" + cacheConfig.isReplicateUpdatesViaCopy()
					+ ",replicateRemovals=" + cacheConfig.isReplicateRemovals()
					+ ",asynchronousReplicationIntervalMillis=" + cacheConfig.getAsynchronousReplicationIntervalMillis());
			ehCacheConfig.addCacheEventListenerFactory(evtListenerFactoryCfg);
		}
		return ehCacheConfig;
	}
	
	/**
	 * cacheName 에 해당하는 {@link CacheManagerObservable} 를 추가한다. 이미 존재할 경우에는
	 * 해당 {@link CacheManagerObservable} 를 반환한다.
	 * @param cacheName 캐시 이름
	 * @return {@link CacheManagerObservable}
	 */
	private CacheManagerObservable addCacheManagerObservable(String cacheName) {
		// Double-checked, so that several callers for the same name end up sharing a single
		// observable.
		CacheManagerObservable o = observableMap.get(cacheName);
		if (o == null) {
			synchronized (syncObj) {
				o = observableMap.get(cacheName);
				if (o == null) {
					o = new CacheManagerObservable();
					observableMap.put(cacheName, o);
				}
			}
		}
		return o;
	}
	
	/**
	 * cacheName 에 해당하는 {@link CacheManagerObservable}의 observer 들에게 변경을 통지한다.
	 * @param cacheName 캐시 이름 (null 이면 전체 캐시)
	 */
	private void updateCacheManagerObservable(String cacheName) {
		// 기본 observable 에 통지
		defaultObservable.update(cacheName);
		
		// defaultObservable has already been notified in both branches. For all caches, the values
		// are copied first so the live map is not iterated while observers run.
		if (cacheName == null) {
			// 전체 캐시에 통지
			List<CacheManagerObservable> list = new ArrayList<CacheManagerObservable>(observableMap.values());
			for (CacheManagerObservable o : list) {
				if (o != null) o.update(cacheName);
			}
		}
		else {			
			// 특정 캐시에만 통지
			CacheManagerObservable observable = observableMap.get(cacheName);
			if (observable != null) {
				observable.update(cacheName);
			}
		}
	}
	
	/**
	 * 캐시 변경을 observer 들에게 통지하는 Observable 역할
	 */
	class CacheManagerObservable extends Observable {
		
		void add(Observer o) {
			addObserver(o);
		}

		void delete(Observer o) {
			deleteObserver(o);
		}

		void update(String cacheName) {
			// notifyObservers does nothing unless the changed flag is set, and it clears the flag
			// after notifying.
			setChanged();
			notifyObservers(cacheName);
		}
		
	}
}
