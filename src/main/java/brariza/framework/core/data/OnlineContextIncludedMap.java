/*
 * Wraps a Map and forwards each Map operation and toString to it, while holding an online context
 * beside it. Writes through the wrapper land in the wrapped map itself, and views such as keySet
 * are the wrapped map's own, so both references see the same entries.
 */
package brariza.framework.core.data;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

/**
 * Map 파라미터를 감싸 온라인 컨텍스트를 함께 싣는다. Map 으로서는 감싼 Map 과 똑같이 동작한다.
 */
@SuppressWarnings({ "rawtypes", "unchecked" })
public class OnlineContextIncludedMap implements IOnlineContextIncluded, Map {
	private Map map;
	// Marked transient, so any serialization of this object leaves the context out and it reads
	// back as null.
	private transient IOnlineContext onlineContext;

	// A null map is not rejected here; the first delegated call then throws NullPointerException.
	public OnlineContextIncludedMap(Map map, IOnlineContext onlineContext) {
		this.map = map;
		this.onlineContext = onlineContext;
	}

	public IOnlineContext getOnlineContext() {
		return onlineContext;
	}

	public void setOnlineContext(IOnlineContext onlineContext) {
		this.onlineContext = onlineContext;
	}

	public int size() {
		return map.size();
	}

	public boolean isEmpty() {
		return map.isEmpty();
	}

	public boolean containsKey(Object key) {
		return map.containsKey(key);
	}

	public boolean containsValue(Object value) {
		return map.containsValue(value);
	}

	public Object get(Object key) {
		return map.get(key);
	}

	public Object put(Object key, Object value) {
		return map.put(key, value);
	}

	public Object remove(Object key) {
		return map.remove(key);
	}

	public void putAll(Map m) {
		map.putAll(m);
	}

	public void clear() {
		map.clear();
	}

	public Set keySet() {
		return map.keySet();
	}

	public Collection values() {
		return map.values();
	}

	public Set entrySet() {
		return map.entrySet();
	}

	@Override
	public String toString() {
		return map.toString();
	}
}
