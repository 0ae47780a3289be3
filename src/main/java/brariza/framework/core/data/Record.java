/*
 * Stores one row's cells in an insertion-ordered map keyed by header name and keeps a reference to
 * its owning record set. Index accessors turn the index into a header name through that record
 * set's current headers, so cell order in the map does not matter for index access. Text and
 * numeric reads reuse DataSet.toText and toNumber.
 */
package brariza.framework.core.data;

import java.util.LinkedHashMap;

/**
 * RecordSet 의 한 행. 값은 헤더 이름으로 넣고, 위치로 다룰 때는 속한 레코드셋의 헤더 이름을 쓴다.
 */
class Record extends LinkedHashMap<String, Object> implements IRecord
{
	private static final long serialVersionUID = 8119532286417339447L;

	private IRecordSet recordSet;

	Record(IRecordSet recordSet) {
		this.recordSet = recordSet;
	}

	private String name(int index) {
		// An index outside the owner's header list throws IndexOutOfBoundsException; existing
		// cells never shift because they are keyed by name.
		return recordSet.getHeader(index).getName();
	}

	public String get(String name) {
		return DataSet.toText(super.get(name));
	}

	public String get(int index) {
		return get(name(index));
	}

	public Object getObject(String name) {
		return super.get(name);
	}

	public Object getObject(int index) {
		return super.get(name(index));
	}

	public short getShort(String name) {
		return DataSet.toNumber(super.get(name)).shortValue();
	}

	public int getInt(String name) {
		return DataSet.toNumber(super.get(name)).intValue();
	}

	public long getLong(String name) {
		return DataSet.toNumber(super.get(name)).longValue();
	}

	public float getFloat(String name) {
		return DataSet.toNumber(super.get(name)).floatValue();
	}

	public double getDouble(String name) {
		return DataSet.toNumber(super.get(name)).doubleValue();
	}

	public double getDouble(int index) {
		return getDouble(name(index));
	}

	public IRecordSet getRecordSet() {
		return recordSet;
	}

	public IRecordSet getRecordSet(String name) {
		// A cell holding anything but a record set throws ClassCastException; a missing cell gives
		// null.
		return (IRecordSet) super.get(name);
	}

	public IRecordSet getRecordSet(int index) {
		return getRecordSet(name(index));
	}

	public void set(String name, Object value) {
		put(name, value);
	}

	public void set(int index, Object value) {
		// Writing by index stores under the header's name, so index 1 with headers [id, name] sets
		// the 'name' cell.
		put(name(index), value);
	}
}
