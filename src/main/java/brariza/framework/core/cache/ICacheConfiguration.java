package brariza.framework.core.cache;

import java.io.Serializable;
import java.util.List;
import java.util.Properties;

/**
 * Brariza Platform(TM) - NeXt Generation Open Computing Platform 캐시 구성 정보를 전달하기 위한
 * 인터페이스
 */
public interface ICacheConfiguration extends Serializable {
    /**
     * setMemoryEvictionPolicy takes a plain String, so these constants are the values to pass.
     * Nothing in this interface rejects other text. LRU evicts the entry unused the longest.
     */
    public static final String POLICY_LRU = "LRU";

    /**
     * LFU evicts the entry with the fewest accesses.
     */
    public static final String POLICY_LFU = "LFU";

    /**
     * FIFO evicts the oldest inserted entry, whatever its use.
     */
    public static final String POLICY_FIFO = "FIFO";

    /**
     * Returns the maximum number of objects that will be created in memory
     * 
     * @returns the maximum number of objects that will be created in memory
     */
    public int getMaxElementsInMemory();

    /**
     * Sets the maximum number of objects that will be created in memory
     * 
     * @param maxElementsInMemory maximum number of objects in memory
     */
    public void setMaxElementsInMemory(int maxElementsInMemory);

    /**
     * Whether elements can overflow to disk when the in-memory cache has reached the maxInMemory limit
     * 
     * @return Returns true if elements can overflow to disk
     */
    public boolean isOverflowToDisk();

    /**
     * Sets whether elements can overflow to disk when the in-memory cache has reached the maxInMemory limit
     * 
     * @param overFlowToDisk whether to spool elements to disk
     */
    public void setOverflowToDisk(boolean overFlowToDisk);

    /**
     * 디스크 캐시 사용시 저장될 경로 목록 (기본값: c:/.cache/)
     * 
     * @return
     */
    public String[] getDiskStorePaths();

    /**
     * 디스크 캐시 사용시 저장될 경로 목록 (기본값: c:/.cache/)
     * 
     * @param paths
     */
    public void setDiskStorePaths(String[] paths);

    /**
     * Whether eternal is used.
     * 
     * @return <code>true</code> when eternal flag used, <code>false</code> if not.
     */
    public boolean isEternal();

    /**
     * Set whether eternal is used.
     * 
     * @param eternal Whether eternal is used
     */
    public void setEternal(boolean eternal);

    /**
     * Returns the cache memory eviction policy
     * 
     * @return the cache memory eviction policy, one of <code>LRU</code>, <code>LFU or <code>FIFO</code>
     */
    public String getMemoryEvictionPolicy();

    /**
     * Sets the cache eviction policy. Legitimate values are <code>LRU</code>, <code>LFU and <code>FIFO</code>
     * 
     * @param memoryEvictionPolicy the cache eviction policy, one of <code>LRU</code>, <code>LFU and <code>FIFO</code>
     */
    public void setMemoryEvictionPolicy(String memoryEvictionPolicy);

    /**
     * maximum number of objects that will be created on the disk
     * 
     * @returns the Maximum Size in Elements
     */
    public int getMaxElementsOnDisk();

    /**
     * Set the maximum number of objects that will be created on the disk
     * 
     * @param maxElementsOnDisk the Maximum Size in Elements
     */
    public void setMaxElementsOnDisk(int maxElementsOnDisk);

    /**
     * Whether to enable disk persistent의 여부에 따라 캐시시작시 복구할지 결정한다.
     * 
     * @return the diskPersistent flag
     */
    public boolean isDiskPersistent();

    /**
     * 디스크를 persistent을 사용할 경우에는 시스템의 리스타트시 디스크의 캐시정보를 복구할 지를 지정한다. true로 지정된 경우
     * persistent으로 구성된 캐시는 재시작시 init 호출시에 정보를 load한다.
     * 
     * @param diskPersistent
     */
    public void setDiskPersistent(boolean diskPersistent);

    /**
     * 시작시에 생성된 캐시의 리스트를 반환한다.
     * 
     * @return the predefinedCaches
     */
    public List<Properties> getPredefinedCaches();

    /**
     * 시작시 생성할 캐시의 리스트를 설정한다.
     * 
     * @param predefinedCaches
     */
    public void setPredefinedCaches(List<Properties> predefinedCaches);

    /***************************************************************************
     * 클러스터 관련 설정
     */

    /**
     * 클러스터 원격 캐시 사용여부를 반환한다.
     * 
     * @return the true/false
     */
    public boolean isGlobalCache();

    /**
     * 클러스터 원격 Peer간의 리플리케이션 동기/비동기 모드 여부
     * 
     * @return the replicateAsynchronously
     */
    public boolean isReplicateAsynchronously();

    /**
     * 클러스터 원격 Peer 리스너 PORT를 반환
     * 
     * @return the peerListenerPort
     */
    public int getPeerListenerPort();

    /**
     * Peer 자동 연결 여부 반환
     * 
     * @return the automaticPeerDiscovery
     */
    public boolean isAutomaticPeerDiscovery();

    /**
     * 멀티캐스트 접속 그룹 주소를 반환
     * 
     * @return the multicastGroupAddress
     */
    public String getMulticastGroupAddress();

    /**
     * 멀티캐스트 접속 그룹 포트를 반환
     * 
     * @return the multicastGroupPort
     */
    public int getMulticastGroupPort();

    /**
     * 멀티캐스트 접속 TTL값을 반환
     * 
     * @return the multicastTimeToLive
     */
    public int getMulticastTimeToLive();

    /**
     * 수동 Peer Discovery 서비스 연결 URL 목록 반환
     * 
     * @return the manualPeerDiscoveryRmiUrls
     */
    public String[] getManualPeerDiscoveryRmiUrls();

    /**
     * 클러스터 원격 캐시 사용여부를 설정한다.
     * 
     * @param globalCache정보
     */
    public void setGlobalCache(boolean globalCache);

    /**
     * 클러스터 원격 Peer간의 리플리케이션 동기/비동기 모드 여부
     * 
     * @param replicateAsynchronously
     *            the replicateAsynchronously to set
     */
    public void setReplicateAsynchronously(boolean replicateAsynchronously);

    /**
     * 클러스터 원격 Peer 리스너 PORT를 설정
     * 
     * @param peerListenerPort
     *            the peerListenerPort to set
     */
    public void setPeerListenerPort(int peerListenerPort);

    /**
     * Peer 자동 연결 여부 설정
     * 
     * @param automaticPeerDiscovery
     *            the automaticPeerDiscovery to set
     */
    public void setAutomaticPeerDiscovery(boolean automaticPeerDiscovery);

    /**
     * 멀티캐스트 접속 그룹 주소를 설정
     * 
     * @param multicastGroupAddress
     *            the multicastGroupAddress to set
     */
    public void setMulticastGroupAddress(String multicastGroupAddress);

    /**
     * 멀티캐스트 접속 그룹 포트를 설정
     * 
     * @param multicastGroupPort
     *            the multicastGroupPort to set
     */
    public void setMulticastGroupPort(int multicastGroupPort);

    /**
     * 멀티캐스트 접속 TTL값을 설정
     * 
     * @param multicastTimeToLive
     *            the multicastTimeToLive to set
     */
    public void setMulticastTimeToLive(int multicastTimeToLive);

    /**
     * 수동 Peer Discovery 서비스 연결 URL 목록 설정
     * 
     * @param manualPeerDiscoveryRmiUrls
     *            the manualPeerDiscoveryRmiUrls to set
     */
    public void setManualPeerDiscoveryRmiUrls(String[] manualPeerDiscoveryRmiUrls);

    /**
     * Whether new entries are replicated to cluster peers. This belongs with the cluster settings
     * above. The five replication getters here have no setters in this interface, so code holding
     * only an ICacheConfiguration can read them but not change them.
     */
    public boolean isReplicatePuts();

    /**
     * Whether changes to existing keys are replicated to peers.
     */
    public boolean isReplicateUpdates();

    /**
     * Whether replicated updates send a copy of the value to peers.
     */
    public boolean isReplicateUpdatesViaCopy();

    /**
     * Whether removals are replicated to peers.
     */
    public boolean isReplicateRemovals();

    /**
     * Interval in milliseconds used for asynchronous replication. It is relevant when
     * isReplicateAsynchronously returns true.
     */
    public int getAsynchronousReplicationIntervalMillis();

}
