/*
 * Status codes for queued items, each with a one-letter ID and a display name. They are registered
 * in a static map so that get can turn a stored ID back into the shared constant.
 */
package brariza.framework.core.service.asyncqueue;

import java.util.HashMap;
import java.util.Map;

public final class AsyncQueueStatus {

	/**
	 * Must be declared before the constants, because static initializers run in order and create
	 * puts each constant into this map.
	 */
	public static Map<String, AsyncQueueStatus> map = new HashMap<String, AsyncQueueStatus>();
	public static final AsyncQueueStatus IN_QUEUE = create("Q", "IN QUEUE");
	public static final AsyncQueueStatus PROCESSING = create("P", "PROCESSING");
	public static final AsyncQueueStatus SUCESS = create("S", "SUCCESS");
	public static final AsyncQueueStatus FAIL = create("F", "FAIL");

	private String id;
	private String name;

	public static final AsyncQueueStatus get(String id){
		AsyncQueueStatus s = map.get(id);
		if(s != null) return s;
		// An unknown ID yields a new, unregistered instance whose name is the ID itself; it still
		// equals any status with the same ID.
		return new AsyncQueueStatus(id, id);
	}

	private static AsyncQueueStatus create(String id, String name){
		AsyncQueueStatus status = new AsyncQueueStatus(id, name);
		map.put(id, status);
		return status;
	}

	private AsyncQueueStatus(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public boolean equals(AsyncQueueStatus compare){
		if(compare == null) return false;
		return id.equals(compare.getId());
	}

	public boolean equals(String compare){
		return id.equals(compare);
	}

	@Override
	public boolean equals(Object compare){
		return compare instanceof AsyncQueueStatus && equals((AsyncQueueStatus) compare);
	}

	@Override
	public int hashCode(){
		return id == null ? 0 : id.hashCode();
	}

	public String toString(){
		return "["+id+"]:"+name;
	}

}
