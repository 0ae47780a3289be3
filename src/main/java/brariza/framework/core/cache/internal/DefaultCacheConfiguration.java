/*
 * Holds cache settings as plain mutable fields that start with fixed defaults. The defaults are:
 * 10000 in-memory elements, LRU eviction, overflow to disk, eternal elements, one disk path,
 * clustering off, and every replication flag on with a 1000 ms interval. Each getter returns its
 * field as stored, and each setter overwrites it with no range or value check. The array and list
 * fields are kept by reference, so the caller and this object share them. toString writes every
 * field into one bracketed line, spelling null arrays and the null list as "null".
 */
package brariza.framework.core.cache.internal;

import java.util.Arrays;
import java.util.List;

import brariza.framework.core.cache.ICacheConfiguration;

/**
 * Brariza Platform(TM) - NeXt Generation Open Computing Platform 캐시 설정정보 클래스
 */
public class DefaultCacheConfiguration implements ICacheConfiguration {
    /**
     * Fixed so that serialized instances, which the Serializable interface allows, keep the same
     * stream identity when the class is recompiled.
     */
    private static final long serialVersionUID = 842480414477905455L;

    /**
     * Default cap of 10000 elements held in memory; the setter accepts any int, including zero or
     * negative values.
     */
    private int maxElementsInMemory = 10000;

    private boolean overflowToDisk = true;

    private boolean eternal = true;

    /**
     * Starts as the LRU constant. The setter does not restrict it to the three policy constants,
     * so any string or null can be stored.
     */
    private String memoryEvictionPolicy = POLICY_LRU;

    private int maxElementsOnDisk = 0;

    private boolean diskPersistent = false;

    /**
     * Default list with a single path. The same array object is returned by the getter, so writing
     * into it changes this configuration.
     */
    private String[] diskStorePaths = {"c:/.cache/"};

    /**
     * Raw List that stays null until set. The interface declares List<Properties>, but nothing
     * here checks the element type.
     */
    private List predefinedCaches = null;

    private boolean globalCache = false;

    private boolean automaticPeerDiscovery = false;

    /**
     * Null until set, like the port, TTL and manual URL fields below, which default to 0 or null.
     */
    private String multicastGroupAddress = null;

    private int multicastGroupPort = 0;

    private int multicastTimeToLive = 0;

    private String[] manualPeerDiscoveryRmiUrls = null;

    private int peerListenerPort = 0;

    /**
     * Every replication flag defaults to true, so replication of puts, updates and removals is on
     * unless turned off.
     */
    private boolean replicateAsynchronously = true;

    private boolean replicatePuts = true;

    private boolean replicateUpdates = true;

    private boolean replicateUpdatesViaCopy = true;

    private boolean replicateRemovals = true;

    /**
     * Replication interval in milliseconds; 1000 means one second between asynchronous batches.
     */
    private int asynchronousReplicationIntervalMillis = 1000;

    /**
     * @return the maxElementsInMemory
     */
    public int getMaxElementsInMemory() {
        return maxElementsInMemory;
    }

    /**
     * @return the maxElementsOnDisk
     */
    public int getMaxElementsOnDisk() {
        return maxElementsOnDisk;
    }

    /**
     * @return the memoryEvictionPolicy
     */
    public String getMemoryEvictionPolicy() {
        return memoryEvictionPolicy;
    }

    /**
     * @return the diskPersistent
     */
    public boolean isDiskPersistent() {
        return diskPersistent;
    }

    /**
     * @return the eternal
     */
    public boolean isEternal() {
        return eternal;
    }

    /**
     * @return the overflowToDisk
     */
    public boolean isOverflowToDisk() {
        return overflowToDisk;
    }

    /**
     * @param diskPersistent
     *            the diskPersistent to set
     */
    public void setDiskPersistent(boolean diskPersistent) {
        this.diskPersistent = diskPersistent;
    }

    /**
     * @param eternal
     *            the eternal to set
     */
    public void setEternal(boolean eternal) {
        this.eternal = eternal;
    }

    /**
     * @param maxElementsInMemory
     *            the maxElementsInMemory to set
     */
    public void setMaxElementsInMemory(int maxElementsInMemory) {
        // Stored as given; no lower or upper bound is enforced.
        this.maxElementsInMemory = maxElementsInMemory;
    }

    /**
     * @param maxElementsOnDisk
     *            the maxElementsOnDisk to set
     */
    public void setMaxElementsOnDisk(int maxElementsOnDisk) {
        this.maxElementsOnDisk = maxElementsOnDisk;
    }

    /**
     * @param memoryEvictionPolicy
     *            the memoryEvictionPolicy to set
     */
    public void setMemoryEvictionPolicy(String memoryEvictionPolicy) {
        // Accepts values other than LRU, LFU or FIFO without complaint.
        this.memoryEvictionPolicy = memoryEvictionPolicy;
    }

    /**
     * @param overflowToDisk
     *            the overflowToDisk to set
     */
    public void setOverflowToDisk(boolean overflowToDisk) {
        this.overflowToDisk = overflowToDisk;
    }

    public String[] getDiskStorePaths() {
        return diskStorePaths;
    }

    public void setDiskStorePaths(String[] diskStorePaths) {
        // Keeps the caller's array itself, not a copy. Null is allowed, and toString handles it.
        this.diskStorePaths = diskStorePaths;
    }

    /**
     * @return the predefinedCaches
     */
    public List getPredefinedCaches() {
        return predefinedCaches;
    }

    /**
     * @param predefinedCaches
     *            the predefinedCaches to set
     */
    public void setPredefinedCaches(List predefinedCaches) {
        // Stores the caller's list by reference; later changes to that list show through the
        // getter.
        this.predefinedCaches = predefinedCaches;
    }

    /**
     * @return the manualPeerDiscoveryRmiUrls
     */
    public String[] getManualPeerDiscoveryRmiUrls() {
        return manualPeerDiscoveryRmiUrls;
    }

    /**
     * @return the multicastGroupAddress
     */
    public String getMulticastGroupAddress() {
        return multicastGroupAddress;
    }

    /**
     * @return the multicastGroupPort
     */
    public int getMulticastGroupPort() {
        return multicastGroupPort;
    }

    /**
     * @return the multicastTimeToLive
     */
    public int getMulticastTimeToLive() {
        return multicastTimeToLive;
    }

    /**
     * @return the automaticPeerDiscovery
     */
    public boolean isAutomaticPeerDiscovery() {
        return automaticPeerDiscovery;
    }

    /**
     * @return the globalCache
     */
    public boolean isGlobalCache() {
        return globalCache;
    }

    /**
     * @param automaticPeerDiscovery
     *            the automaticPeerDiscovery to set
     */
    public void setAutomaticPeerDiscovery(boolean automaticPeerDiscovery) {
        this.automaticPeerDiscovery = automaticPeerDiscovery;
    }

    /**
     * @param globalCache
     *            the globalCache to set
     */
    public void setGlobalCache(boolean globalCache) {
        this.globalCache = globalCache;
    }

    /**
     * @param manualPeerDiscoveryRmiUrls
     *            the manualPeerDiscoveryRmiUrls to set
     */
    public void setManualPeerDiscoveryRmiUrls(String[] manualPeerDiscoveryRmiUrls) {
        // Keeps the caller's array by reference; null is allowed, and it is the starting value.
        this.manualPeerDiscoveryRmiUrls = manualPeerDiscoveryRmiUrls;
    }

    /**
     * @param multicastGroupAddress
     *            the multicastGroupAddress to set
     */
    public void setMulticastGroupAddress(String multicastGroupAddress) {
        this.multicastGroupAddress = multicastGroupAddress;
    }

    /**
     * @param multicastGroupPort
     *            the multicastGroupPort to set
     */
    public void setMulticastGroupPort(int multicastGroupPort) {
        this.multicastGroupPort = multicastGroupPort;
    }

    /**
     * @param multicastTimeToLive
     *            the multicastTimeToLive to set
     */
    public void setMulticastTimeToLive(int multicastTimeToLive) {
        this.multicastTimeToLive = multicastTimeToLive;
    }

    /**
     * @return the peerListenerPort
     */
    public int getPeerListenerPort() {
        return peerListenerPort;
    }

    /**
     * @param peerListenerPort
     *            the peerListenerPort to set
     */
    public void setPeerListenerPort(int peerListenerPort) {
        this.peerListenerPort = peerListenerPort;
    }

    /**
     * @return the replicateAsynchronously
     */
    public boolean isReplicateAsynchronously() {
        return replicateAsynchronously;
    }

    /**
     * @param replicateAsynchronously
     *            the replicateAsynchronously to set
     */
    public void setReplicateAsynchronously(boolean replicateAsynchronously) {
        this.replicateAsynchronously = replicateAsynchronously;
    }

    /**
     * @return the replicatePuts
     */
    public boolean isReplicatePuts() {
        return replicatePuts;
    }

    /**
     * @param replicatePuts
     *            the replicatePuts to set
     */
    public void setReplicatePuts(boolean replicatePuts) {
        // This setter and the replication setters below are not declared on ICacheConfiguration,
        // so they are reachable only through this class.
        this.replicatePuts = replicatePuts;
    }

    /**
     * @return the replicateUpdates
     */
    public boolean isReplicateUpdates() {
        return replicateUpdates;
    }

    /**
     * @param replicateUpdates
     *            the replicateUpdates to set
     */
    public void setReplicateUpdates(boolean replicateUpdates) {
        this.replicateUpdates = replicateUpdates;
    }

    /**
     * @return the replicateUpdatesViaCopy
     */
    public boolean isReplicateUpdatesViaCopy() {
        return replicateUpdatesViaCopy;
    }

    /**
     * @param replicateUpdatesViaCopy
     *            the replicateUpdatesViaCopy to set
     */
    public void setReplicateUpdatesViaCopy(boolean replicateUpdatesViaCopy) {
        this.replicateUpdatesViaCopy = replicateUpdatesViaCopy;
    }

    /**
     * @return the replicateRemovals
     */
    public boolean isReplicateRemovals() {
        return replicateRemovals;
    }

    /**
     * @param replicateRemovals
     *            the replicateRemovals to set
     */
    public void setReplicateRemovals(boolean replicateRemovals) {
        this.replicateRemovals = replicateRemovals;
    }

    /**
     * @return the asynchronousReplicationIntervalMillis
     */
    public int getAsynchronousReplicationIntervalMillis() {
        return asynchronousReplicationIntervalMillis;
    }

    /**
     * @param asynchronousReplicationIntervalMillis
     *            the asynchronousReplicationIntervalMillis to set
     */
    public void setAsynchronousReplicationIntervalMillis(int asynchronousReplicationIntervalMillis) {
        // Value is in milliseconds and is not checked for zero or negative numbers.
        this.asynchronousReplicationIntervalMillis = asynchronousReplicationIntervalMillis;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#toString()
     */
    public String toString() {
        // Fields are appended in a fixed order: mostly alphabetical, then the replication settings
        // at the end.
        StringBuffer buffer = new StringBuffer();
        buffer.append("DefaultCacheConfiguration[");
        buffer.append("automaticPeerDiscovery = ").append(automaticPeerDiscovery);
        buffer.append(", diskPersistent = ").append(diskPersistent);

        // Arrays.asList on a null array would throw NullPointerException, so null is written out
        // as the literal text instead.
        if (diskStorePaths == null) {
            buffer.append(", diskStorePaths = ").append("null");
        } else {
            // For the default {"c:/.cache/"}, List.toString gives "[c:/.cache/]".
            buffer.append(", diskStorePaths = ").append(Arrays.asList(this.diskStorePaths).toString());
        }

        buffer.append(", eternal = ").append(eternal);
        buffer.append(", globalCache = ").append(globalCache);

        if (manualPeerDiscoveryRmiUrls == null) {
            buffer.append(", manualPeerDiscoveryRmiUrls = ").append("null");
        } else {
            buffer.append(", manualPeerDiscoveryRmiUrls = ").append(Arrays.asList(manualPeerDiscoveryRmiUrls).toString());
        }

        buffer.append(", maxElementsInMemory = ").append(maxElementsInMemory);
        buffer.append(", maxElementsOnDisk = ").append(maxElementsOnDisk);
        buffer.append(", memoryEvictionPolicy = ").append(memoryEvictionPolicy);
        // StringBuffer.append writes "null" for a null String, so the string fields need no null
        // check.
        buffer.append(", multicastGroupAddress = ").append(multicastGroupAddress);
        buffer.append(", multicastGroupPort = ").append(multicastGroupPort);
        buffer.append(", multicastTimeToLive = ").append(multicastTimeToLive);
        buffer.append(", overflowToDisk = ").append(overflowToDisk);
        buffer.append(", peerListenerPort = ").append(peerListenerPort);

        // The explicit check avoids calling toString on a null list. A non-null list prints
        // through its own toString.
        if (predefinedCaches == null) {
            buffer.append(", predefinedCaches = ").append("null");
        } else {
            buffer.append(", predefinedCaches = ").append(predefinedCaches.toString());
        }

        buffer.append(", replicateAsynchronously = ").append(replicateAsynchronously);
        buffer.append(", replicatePuts = ").append(replicatePuts);
        buffer.append(", replicateUpdates = ").append(replicateUpdates);
        buffer.append(", replicateUpdatesViaCopy = ").append(replicateUpdatesViaCopy);
        buffer.append(", replicateRemovals = ").append(replicateRemovals);
        buffer.append(", asynchronousReplicationIntervalMillis = ").append(asynchronousReplicationIntervalMillis);
        buffer.append("]");
        // The result reads like "DefaultCacheConfiguration[automaticPeerDiscovery = false,
        // diskPersistent = false, ...]", with each pair separated by ", ".
        return buffer.toString();
    }

}
