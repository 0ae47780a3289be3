/*
 * Row handler that accepts only Map rows. It rewrites each row's values in place and appends that
 * same map to the list returned by getResult.
 */
package brariza.framework.integration.ibatis;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import brariza.framework.core.util.DataSetUtils;

/**
 * <pre style="font-family:arial;font-size:10pt;">
 * 
 * 쿼리 결과를 List&lt;Map&gt; 형태로 반환하며,
 * 각 값은 DataSetUtils.convertLob으로 변환하여 담는다.
 * 
 * </pre>
 */
public class ListSpittingRowHandler implements IRowHandler {

	protected List list;

	public ListSpittingRowHandler() {
		list = new ArrayList();
	}

	/**
	 * The given list is used as is and appended to, so the caller's list receives the rows.
	 */
	public ListSpittingRowHandler(List list) {
		this.list = list;
	}

	public Object getResult() {
		return list;
	}

	public Class getResultType() {
		return List.class;
	}

	public void handleRow(Object valueObject) {
		// A row that is not a Map, null included, stops handling with a RuntimeException.
		if (!(valueObject instanceof Map)) {
			throw new RuntimeException("This RowHandler "
					+ this.getClass().getName()
					+ " allows only type Map for resultClass.");
		}
		Map map = (Map) valueObject;
		Object key;
		Object value;
		Iterator it = map.keySet().iterator();
		while (it.hasNext()) {
			key = it.next();
			value = map.get(key);
			// Putting a new value for a key that is already present does not change the key set,
			// so the key iterator stays usable for standard maps.
			map.put(key, DataSetUtils.convertLob(value));
		}
		list.add(valueObject);
	}

}
