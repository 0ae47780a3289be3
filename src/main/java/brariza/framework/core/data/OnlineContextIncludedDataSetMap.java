/*
 * Presents an IDataSet as a raw Map and carries an IOnlineContext with it. size, get, containsKey,
 * put, remove, putAll and clear pass through to the data set's field methods. Keys are cast to
 * String, so any other key type throws ClassCastException. Both fields are transient, so
 * serializing this wrapper writes neither the data set nor the context.
 */
package brariza.framework.core.data;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

/**
 * DataSet을 Map으로 감싸고 온라인 컨텍스트를 함께 보관하는 래퍼
 */
public class OnlineContextIncludedDataSetMap implements IOnlineContextIncluded, Map {
	private transient IDataSet dataSet = null;
	private transient IOnlineContext onlineContext = null;

	public OnlineContextIncludedDataSetMap(IDataSet dataSet
			, IOnlineContext onlineContext) {
		this.dataSet = dataSet;
		this.onlineContext = onlineContext;
	}

	@Override
	public IOnlineContext getOnlineContext() {
		return onlineContext;
	}

	@Override
	public void setOnlineContext(IOnlineContext onlineCtx) {
		this.onlineContext = onlineCtx;
	}

	@Override
	public int size() {
		return dataSet.getFieldCount();
	}

	@Override
	public boolean isEmpty() {
		return (size() == 0);
	}

	@Override
	public boolean containsKey(Object key) {
		return dataSet.containsField((String)key);
	}

	@Override
	public boolean containsValue(Object value) {
		return false;
	}

	@Override
	public Object get(Object key) {
		return dataSet.getField((String)key);
	}

	@Override
	public Object put(Object key, Object value) {
		return dataSet.putField((String)key, value);
	}

	@Override
	public Object remove(Object key) {
		return dataSet.removeField((String)key);
	}

	@Override
	public void putAll(Map map) {
		dataSet.putFieldMap(map);
	}

	@Override
	public void clear() {
		// Resets the data set's fields through initField rather than removing keys one by one.
		dataSet.initField();
	}

	@Override
	public Set keySet() {
		return null;
	}

	@Override
	public Collection values() {
		return null;
	}

	@Override
	public Set entrySet() {
		return null;
	}
}
