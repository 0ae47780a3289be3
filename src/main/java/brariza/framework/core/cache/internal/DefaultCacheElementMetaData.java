package brariza.framework.core.cache.internal;

import brariza.framework.core.cache.ICacheElementMetaData;

/**
 * Brariza Platform(TM) - NeXt Generation Open Computing Platform ICache Element의 메타정보
 */
public class DefaultCacheElementMetaData implements ICacheElementMetaData {

    /**
     * Fixed so that serialized metadata stays readable while this class changes.
     */
    private static final long serialVersionUID = -9149790318840214832L;

    /**
     * All four fields start at 0 and stay 0 until a setter runs. By the interface, the times are
     * in milliseconds.
     */
    protected long creationTime = 0;

    protected long lastAccessTime = 0;

    /**
     * Holds whatever the setter stores. Nothing here increments it.
     */
    protected long hitCount = 0;

    protected long lastUpdateTime = 0;

    /**
     * the creationTime to get
     * 
     * @return the creationTime
     */
    public long getCreationTime() {
        return creationTime;
    }

    /**
     * the hitCount to get
     * 
     * @return the hitCount
     */
    public long getHitCount() {
        return hitCount;
    }

    /**
     * the lastAccessTime to get
     * 
     * @return the lastAccessTime
     */
    public long getLastAccessTime() {
        return lastAccessTime;
    }

    /**
     * the lastUpdateTime to get
     * 
     * @return the lastUpdateTime
     */
    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    /**
     * @param creationTime
     *            the creationTime to set
     */
    public void setCreationTime(long creationTime) {
        this.creationTime = creationTime;
    }

    /**
     * @param hitCount
     *            the hitCount to set
     */
    public void setHitCount(long hitCount) {
        this.hitCount = hitCount;
    }

    /**
     * @param lastAccessTime
     *            the lastAccessTime to set
     */
    public void setLastAccessTime(long lastAccessTime) {
        this.lastAccessTime = lastAccessTime;
    }

    /**
     * @param lastUpdateTime
     *            the lastUpdateTime to set
     */
    public void setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    /**
     * A fresh instance prints "DefaultCacheElementMetaData[creationTime=0, hitCount=0,
     * lastAccessTime=0, lastUpdateTime=0]".
     */
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("DefaultCacheElementMetaData[");
        buffer.append("creationTime=").append(creationTime);
        buffer.append(", hitCount=").append(hitCount);
        buffer.append(", lastAccessTime=").append(lastAccessTime);
        buffer.append(", lastUpdateTime=").append(lastUpdateTime);
        buffer.append("]");
        return buffer.toString();
    }
}
