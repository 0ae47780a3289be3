package brariza.framework.core.cache;

import java.util.List;

/**
 * Brariza Platform(TM) - NeXt Generation Open Computing Platform 캐시 인터페이스 캐시 이용 방법 <br>
 * <br>
 * * 기본 캐시 조회 : cacheManager.getDefaultCache() <br>
 * * 캐시 명으로 조회 : cacheManager.getCache("cacheName") <br>
 * * 내부적으로 캐시가 생성될 시점에는 기본 캐시를 복사하여 생성한다.<br>
 */
public interface ICache {
    /**
     * 캐시별 설명을 가져온다.
     * 
     * @return 설명
     */
    public String getDesc();
    
    /**
     * 지정한 캐시에 지정한 키값으로 인스턴스를 삽입한다.
     * 
     * @param key 키
     * @param value 값
     */
    public void put(Object key, Object value);

    /**
     * 지정한 캐시에 지정한 키값으로 인스턴스를 삽입한다.
     * 
     * @param key 키
     * @param value 값
     * @param localCache 로컬캐시 여부
     */
    public void put(Object key, Object value, boolean localCache);

    /**
     * 지정한 캐시에서 지정한 키값으로 삽입한 인스턴스를 가져온다.
     * 
     * @param key 키
     * @return 값
     */
    public Object get(Object key);

    /**
     * 지정한 캐시에서 지정한 키값으로 삽입한 인스턴스를 가져온다. 이때 캐시의 히트 여부는 카운팅하지 않는다.
     * 
     * @param key 키
     * @return 값
     */
    public Object getQuiet(Object key);

    /**
     * 지정한 캐시에서 지정한 키가 존재하는 확인한다.
     * 
     * @param key 키
     * @return 값 존재 여부
     */
    public boolean containsKey(Object key);

    /**
     * 지정한 캐시에서 지정한 키값으로 삽입한 인스턴스를 제거한다.
     * 
     * @param key 키
     */
    public void remove(Object key);

    /**
     * 지정한 캐시에서 지정한 키의 모든 클러스터의 제거여부를 지정하여 삭제 한다.
     * 
     * @param key 키
     * @param localCache 로컬캐시 여부
     */
    public void remove(Object key, boolean localCache);

    /**
     * 캐시의 모든 내역을 삭제한다.
     */
    public void removeAll();

    /**
     * 캐시의 모든 내역을 삭제한다.
     * 
     * @param localCache 로컬캐시 여부
     */
    public void removeAll(boolean localCache);

    /**
     * 지정한 캐시에서 관리되고 있는 모든 키 목록을 조회한다.
     * 
     * @return 키목록
     */
    public List<Object> keys();

    /**
     * 지정한 캐시의 객체 개수를 리턴한다.
     * 
     * @return 객체개수
     */
    public long getElementCount();

    /**
     * 지정한 캐시의 메모리상의 객체 개수를 리턴한다.
     * 
     * @return 객체개수
     */
    public long getElementCountInMemory();

    /**
     * 지정한 캐시의 디스크상의 객체 개수를 리턴한다.
     * 
     * @return 객체개수
     */
    public long getElementCountOnDisk();

    /**
     * 지정한 키의 요소의 메타정보를 조회하다.
     * 
     * @param key 키
     * @return 캐시요소의 메타정보
     */
    public ICacheElementMetaData getMetaData(Object key);
}
