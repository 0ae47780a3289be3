/*
 * Fixed set of request states, each pairing a one-letter id with a display name. Each constant
 * registers itself in map when the class loads, so get can look a status up by id.
 */
package brariza.framework.core.service.delayasync;

import java.util.HashMap;
import java.util.Map;

/**
 * Delay Async 요청 등록 시 사용되는 상태 정보.
 */
public final class DelayAsyncStatus {
    /**
     * Declared before the constants so that it already exists when their create calls run during
     * class initialization.
     */
    public static Map<String, DelayAsyncStatus> map = new HashMap<String, DelayAsyncStatus>();
    
    public static final DelayAsyncStatus IN_QUEUE = create("Q", "IN QUEUE");
    public static final DelayAsyncStatus PROCESSING = create("P", "PROCESSING");
    public static final DelayAsyncStatus SUCESS = create("S", "SUCCESS");
    public static final DelayAsyncStatus FAIL = create("F", "FAIL");
    public static final DelayAsyncStatus CANCEL = create("C", "CANCEL");
    
    /**
     * Unknown ids are not rejected: get("X") returns a new unregistered status whose id and name
     * are both "X", which prints as "[X]:X".
     */
    public static final DelayAsyncStatus get(String id) {
        DelayAsyncStatus status = (DelayAsyncStatus)map.get(id);
        if (status != null) return status;
        return new DelayAsyncStatus(id, id);
    }
    
    private static DelayAsyncStatus create(String id, String name) {
        DelayAsyncStatus status = new DelayAsyncStatus(id, name);
        map.put(id, status);
        return status;
    }
    
    private String id;
    private String name;
    
    private DelayAsyncStatus(String id, String name) {
        this.id = id;
        this.name = name;
    }
    
    public String getId() {
        return this.id;
    }
    
    public String getName() {
        return this.name;
    }
    
    /**
     * Compares by id only. These methods overload Object.equals rather than override it, so they
     * are chosen only when the argument's static type is DelayAsyncStatus or String.
     */
    public boolean equals(DelayAsyncStatus compare) {
        if (compare == null) return false;
        return this.id.equals(compare.getId());
    }
    
    public boolean equals(String compare) {
        return this.id.equals(compare);
    }
    
    public String toString() {
        return "[" + this.id + "]:" + this.name;
    }
}
