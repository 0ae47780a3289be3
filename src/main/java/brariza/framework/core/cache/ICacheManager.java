package brariza.framework.core.cache;

import java.util.List;
import java.util.Observer;

/**
 * Brariza Platform(TM) - NeXt Generation Open Computing Platform 캐시 관리 & 프록시 인터페이스
 * 
 */
public interface ICacheManager {
    /**
     * 캐시 인션턴스와 구성 정보를 분리 가능하도록 캐시 구성 정보를 설정한다.
     * 
     * @param config 캐시 구성 정보
     */
    public void setConfiguration(ICacheConfiguration config);

    /**
     * 해당 캐시 매니저에 정의된 기본 캐시 인스턴스를 리턴한다.
     * 
     * @return 기본 캐시 인스턴스
     */
    public ICache getDefaultCache();

    /**
     * 지정한 이름으로 캐싱된 캐시 인스턴스를 리턴한다.
     * 
     * @param cacheName 캐시 이름
     * @return 캐시 인스턴스
     */
    public ICache getCache(String cacheName);

    /**
     * 지정한 이름으로 명명된 캐시 인스턴스가 캐시 공간에 복사되어 있는지를 판단한다.
     * 
     * @param cacheName 캐시 이름
     * @return 캐시 이름으로 저장한 캐시 인스턴스 여부
     */
    public boolean isCacheExists(String cacheName);

    /**
     * 지정한 이름으로 캐시를 생성한다. 해당 캐시는 정의된 기본 캐시 인스턴스를 복사하여 생성한다.<br>
     * 단 SPI에서 Instance Per Cache 적용시 직접 구성된 캐시 인스턴스를 주입한다.
     * 
     * @param cacheName 캐시 명
     */
    public void addCache(String cacheName);

    /**
     * 지정한 이름으로 명명된 캐시 인스턴스를 관리대상 속성에서 제외시킨다.
     * 
     * @param cacheName 캐시 명
     */
    public void removeCache(String cacheName);

    /**
     * 캐시 매니저에 지정된 명명된 모든 캐시 인스턴스들에 대한 캐시영역 할당을 해제한다.<br>
     * 그리고 캐시매니저 자체를 다시 초기화할 수 있도록 스스로 initialized 상태로 전환시킨다.
     */
    public void removeAllCaches();

    /**
     * 현재 캐시 공간을 관리하는 캐시 이름 리스트를 리턴한다.
     * 
     * @return 캐시 이름 리스트
     */
    public List<String> getCacheNames();

    /**
     * 현재 캐시매니저가 관리하고 있는 캐시 인스턴스가 있을 경우, 순회하면서 그대로 캐시로부터 제거한다. 최종적으로 캐시매니저 자체를
     * 캐시공간에서 제거하고 initialized 상태도 해제한다.<br>
     * 기본 캐시 인스턴스도 같이 제거하여, 캐시매니저가 사용하고 있던 모든 자원에 대한 릴리즈를 처리한다. non-flushable 타입 캐시 인스턴스는
     * 제거 대상에서 제외된다.
     */
    public void shutdown();

    /**
     * 캐시매니저가 초기화(init)되었는지를 판단한다.
     * 
     * @return 초기화 여부
     */
    public boolean isAlive();

    /**
     * 모든 캐시 인스턴스에 대한 이벤트를 수신할 Observer를 등록.
     * 
     * @param observer 추가할 Observer
     */
    public void addObserver(Observer observer);

    /**
     * 모든 캐시 인스턴스에 대한 이벤트 수신을 위해 등록한 Observer를 제거.
     * 
     * @param observer 제거할 Observer
     */
    public void deleteObserver(Observer observer);

    /**
     * 지적한 캐시 객체에 대한 이벤트를 수신할 Observer를 등록.
     * 
     * @param cacheName 캐시 이름
     * @param observer Observer
     */
    public void addObserver(String cacheName, Observer observer);

    /**
     * 지정한 캐시 객체에 대한 이벤트 수신을 위해 등록한 Observer를 제거.
     * 
     * @param cacheName 캐시 이름
     * @param observer Observer
     */
    public void deleteObserver(String cacheName, Observer observer);

}
