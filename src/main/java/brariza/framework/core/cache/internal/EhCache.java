package brariza.framework.core.cache.internal;

import java.util.List;

import net.sf.ehcache.Cache;
import net.sf.ehcache.Element;

import brariza.framework.core.cache.ICache;
import brariza.framework.core.cache.ICacheElementMetaData;

/**
 * EhCache 에 대한 {@link ICache} 구현체이다.
 *
 */
public class EhCache implements ICache {

	/**
	 * Only toString checks for null. Every other method dereferences this directly.
	 */
	private Cache theCache = null;
	private String desc;

	/**
	 * @param cache 감쌀 EhCache 캐시
	 */
	public EhCache(Cache cache) {
		this(cache, null);
	}

	/**
	 * @param cache 감쌀 EhCache 캐시
	 * @param desc 캐시 설명
	 */
	public EhCache(Cache cache, String desc) {
		theCache = cache;
		this.desc = desc;
	}

	/*
	 * (Java Doc Comment 는 {@link ICache} 를 참고한다)
	 */
	public String getDesc() {
		return desc;
	}

	/*
	 * (Java Doc Comment 는 {@link ICache} 를 참고한다)
	 */
	public int getMaxElementsInMemory() {
		return theCache.getCacheConfiguration().getMaxElementsInMemory();
	}

	/*
	 * (Java Doc Comment 는 {@link ICache} 를 참고한다)
	 */
	public int getMaxElementsOnDisk() {
		return theCache.getCacheConfiguration().getMaxElementsOnDisk();
	}

	/*
	 * (Java Doc Comment 는 {@link ICache} 를 참고한다)
	 */
	public String getMemoryStoreEvictionPolicy() {
		return theCache.getMemoryStoreEvictionPolicy().toString();
	}

	/*
	 * (Java Doc Comment 는 {@link ICache} 를 참고한다)
	 */
	public boolean isOverflowToDisk() {
		return theCache.getCacheConfiguration().isOverflowToDisk();
	}

	/**
	 * 캐시의 모든 데이터를 제거한다. replicator를 간편하게 노티하도록 설계된 {@link #removeAll(boolean)}을 사용한다.
	 * 
	 * @see brariza.framework.core.cache.ICache#removeAll()
	 */
	public void removeAll() {
		// Passing false means replicators are notified.
		removeAll(false);
	}
	
	/*
	 * (Java Doc Comment 는 {@link ICache} 를 참고한다)
	 */
	public void removeAll(boolean doNotNotifyCacheReplicators) {
		theCache.removeAll(doNotNotifyCacheReplicators);
	}

	/*
	 * (Java Doc Comment 는 {@link ICache} 를 참고한다)
	 */
	public boolean containsKey(Object key) {
		return theCache.isKeyInCache(key);
	}

	/*
	 * (Java Doc Comment 는 {@link ICache} 를 참고한다)
	 */
	public Object get(Object key) {
		// get updates the element's hit count and last access time, while getQuiet does not. A
		// missing key and a stored null value both return null.
		Element element =  theCache.get(key);
		if( element == null ) {
			return null;
		}
		return element.getObjectValue();
	}

	
	/*
	 * (Java Doc Comment 는 {@link ICache} 를 참고한다)
	 */
	public Object getQuiet(Object key) {
		Element element =  theCache.getQuiet(key);
		if( element == null ) {
			return null;
		}
		return element.getObjectValue();
	}

	/*
	 * (Java Doc Comment 는 {@link ICache} 를 참고한다)
	 */
	public List<Object> keys() {
		return theCache.getKeys();
	}

	/**
	 * 캐시에 데이터를 삽입한다. replicator를 간편하게 노티하도록 설계된 {@link #put(Object, Object, boolean)}을 사용한다.
	 * 
	 * @see brariza.framework.core.cache.ICache#put(java.lang.Object, java.lang.Object)
	 */
	public void put(Object key, Object value) {
		// Passing false means replicators are notified of the put.
		put(key, value, false);
	}
	
	/*
	 * (Java Doc Comment 는 {@link ICache} 를 참고한다)
	 */
	public void put(Object key, Object value, boolean doNotNotifyCacheReplicators) {
		theCache.put(new Element(key, value), doNotNotifyCacheReplicators);
	}

	/**
	 * 캐시의 데이터를 제거한다. replicator를 간편하게 노티하도록 설계된 {@link #remove(Object, boolean)}을 사용한다.
	 * 
	 * @see brariza.framework.core.cache.ICache#remove(java.lang.Object)
	 */
	public void remove(Object key) {
		// Passing false means replicators are notified of the removal.
		remove(key, false);
	}
	
	/*
	 * (Java Doc Comment 는 {@link ICache} 를 참고한다)
	 */
	public void remove(Object key, boolean doNotNotifyCacheReplicators) {
		theCache.remove(key, doNotNotifyCacheReplicators);
	}

	/*
	 * (Java Doc Comment 는 {@link ICache} 를 참고한다)
	 */
	public long getElementCount() {
		return theCache.getSize();
	}

	/*
	 * (Java Doc Comment 는 {@link ICache} 를 참고한다)
	 */
	public long getElementCountOnDisk() {
		return theCache.getDiskStoreSize();
	}

	/*
	 * (Java Doc Comment 는 {@link ICache} 를 참고한다)
	 */
	public long getElementCountInMemory() {
		return theCache.getMemoryStoreSize();
	}

	/*
	 * (Java Doc Comment 는 {@link ICache} 를 참고한다)
	 */
	public ICacheElementMetaData getMetaData(Object key) {
		// getQuiet is used so that reading the metadata does not change the access time and hit
		// count it reports.
		Element element = theCache.getQuiet(key);
		if (element == null) {
			return null;
		}
		DefaultCacheElementMetaData metadata = new DefaultCacheElementMetaData();
		metadata.setCreationTime(element.getCreationTime());
		metadata.setLastAccessTime(element.getLastAccessTime());
		metadata.setHitCount(element.getHitCount());
		metadata.setLastUpdateTime(element.getLastUpdateTime());
		return metadata;
	}
	
	public String toString() {
		if (theCache == null) return "";
		
		return theCache.toString();
	}
}
