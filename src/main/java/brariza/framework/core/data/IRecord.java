package brariza.framework.core.data;

import java.util.Map;

/**
 * 레코드셋의 한 행. 헤더 이름을 키로 하는 Map 이며, 위치(index)로는 레코드셋의 헤더 순서를 따른다.
 * 문자열 getter 는 값의 문자열 표현을, 숫자형 getter 는 없는 값을 0으로 읽는다.
 */
public interface IRecord extends Map<String, Object>
{
	public String get(String name);

	public String get(int index);

	public Object getObject(String name);

	public Object getObject(int index);

	public short getShort(String name);

	public int getInt(String name);

	public long getLong(String name);

	public float getFloat(String name);

	public double getDouble(String name);

	public double getDouble(int index);

	/**
	 * @return 이 레코드가 속한 레코드셋
	 */
	public IRecordSet getRecordSet();

	/**
	 * @return 셀에 든 하위 레코드셋
	 */
	public IRecordSet getRecordSet(String name);

	public IRecordSet getRecordSet(int index);

	public void set(String name, Object value);

	public void set(int index, Object value);
}
