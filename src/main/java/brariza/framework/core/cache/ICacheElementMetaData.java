package brariza.framework.core.cache;

import java.io.Serializable;

/**
 * Brariza Platform(TM) - NeXt Generation Open Computing Platform ICache Element의 메타정보
 */
public interface ICacheElementMetaData extends Serializable {
    /**
     * the time when this was created
     * 
     * @return creation time in ms
     */
    public long getCreationTime();

    /**
     * the last time when the element was accessed
     * 
     * @return last access time
     */
    public long getLastAccessTime();

    /**
     * the number of times the element has been accessed get/hit
     * 
     * @return the hitcount
     */
    public long getHitCount();

    /**
     * the last time when the element was updated
     * 
     * @return last update time
     */
    public long getLastUpdateTime();

}
