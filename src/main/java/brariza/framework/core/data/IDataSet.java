package brariza.framework.core.data;

import java.io.Serializable;
import java.util.Iterator;
import java.util.Map;

/**
 * 필드와 레코드셋을 담아 요청과 응답으로 오가는 데이터셋.
 * 필드 값은 String, 다중 값인 String[], 또는 임의의 객체(IDataSet, byte[] 등)이다.
 */
public interface IDataSet extends IValueObject, Serializable
{
	public boolean containsField(String id);

	/**
	 * 다중 값이면 첫 값을, 문자열이 아닌 값이면 그 문자열 표현을 돌려준다.
	 */
	public String getField(String id);

	/**
	 * 단일 값도 길이 1의 배열로 돌려준다. 없는 필드는 null.
	 */
	public String[] getFieldValues(String id);

	public Object getObjectField(String id);

	/**
	 * 숫자형 getter는 없는 필드를 0으로 읽는다.
	 */
	public short getShortField(String id);

	public int getIntField(String id);

	public long getLongField(String id);

	public float getFloatField(String id);

	public double getDoubleField(String id);

	/**
	 * @return 이전 값
	 */
	public Object putField(String id, Object value);

	public void putFieldValues(String id, String[] values);

	public void putFieldMap(Map map);

	public Object removeField(String id);

	public void initField();

	public int getFieldCount();

	public Iterator<String> getFieldKeys();

	/**
	 * 필드 맵 자체. 값은 넣은 그대로(배열 포함)이다.
	 */
	public Map<String, Object> getFieldMap();

	/**
	 * 필드마다 getFieldValues 의 배열을 값으로 하는 새 맵.
	 */
	public Map<String, String[]> getFieldArrayMap();

	public IRecordSet getRecordSet(String id);

	/**
	 * 레코드셋의 id 로 넣는다.
	 */
	public void putRecordSet(IRecordSet recordSet);

	public void putRecordSet(String id, IRecordSet recordSet);

	public Iterator<String> getRecordSetIds();

	public Iterator<IRecordSet> getRecordSets();
}
