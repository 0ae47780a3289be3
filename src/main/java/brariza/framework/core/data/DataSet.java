/*
 * Holds request and response data as named fields and named record sets, both in insertion-ordered
 * maps, plus one optional result message. Field values are stored as given and converted only on
 * read through toText and toNumber, which Record also uses for its cells. Each setResultMessage
 * variant replaces the message whole, while setAdditionalMessage only decorates the current one.
 */
package brariza.framework.core.data;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * IDataSet 기본 구현. 필드와 레코드셋은 넣은 순서를 지킨다.
 */
public class DataSet implements IDataSet
{
	private static final long serialVersionUID = 3310434571845183541L;

	private Map<String, Object> fields = new LinkedHashMap<String, Object>();

	private Map<String, IRecordSet> recordSets = new LinkedHashMap<String, IRecordSet>();

	private IResultMessage resultMessage = null;

	public boolean containsField(String id) {
		return fields.containsKey(id);
	}

	public String getField(String id) {
		Object value = fields.get(id);
		// A multi-value field reads as its first element, e.g. {"a","b"} gives "a"; an empty array
		// reads as null.
		if (value instanceof String[]) {
			String[] values = (String[]) value;
			return values.length == 0 ? null : values[0];
		}
		return toText(value);
	}

	public String[] getFieldValues(String id) {
		Object value = fields.get(id);
		// A missing field gives null, and a stored array is returned itself, not copied, so
		// changing it changes the field; any other value is wrapped as a one-element array of its
		// text.
		if (value == null || value instanceof String[]) {
			return (String[]) value;
		}
		return new String[] { toText(value) };
	}

	public Object getObjectField(String id) {
		return fields.get(id);
	}

	public short getShortField(String id) {
		// A missing field reads as 0 because getField gives null. Non-numeric text such as 'abc'
		// throws NumberFormatException from BigDecimal, and values are narrowed, so '70000' as a
		// short wraps to 4464.
		return toNumber(getField(id)).shortValue();
	}

	public int getIntField(String id) {
		return toNumber(getField(id)).intValue();
	}

	public long getLongField(String id) {
		return toNumber(getField(id)).longValue();
	}

	public float getFloatField(String id) {
		return toNumber(getField(id)).floatValue();
	}

	public double getDoubleField(String id) {
		return toNumber(getField(id)).doubleValue();
	}

	public Object putField(String id, Object value) {
		// Returns the previous value, or null if the field was absent.
		return fields.put(id, value);
	}

	public void putFieldValues(String id, String[] values) {
		fields.put(id, values);
	}

	@SuppressWarnings("unchecked")
	public void putFieldMap(Map map) {
		// The raw map's entries are copied unchecked, so keys and values go in exactly as they
		// are.
		fields.putAll(map);
	}

	public Object removeField(String id) {
		return fields.remove(id);
	}

	public void initField() {
		fields.clear();
	}

	public int getFieldCount() {
		return fields.size();
	}

	public Iterator<String> getFieldKeys() {
		return fields.keySet().iterator();
	}

	public Map<String, Object> getFieldMap() {
		// The live map is returned, so changes through it change this data set.
		return fields;
	}

	public Map<String, String[]> getFieldArrayMap() {
		Map<String, String[]> map = new LinkedHashMap<String, String[]>();
		for (String id : fields.keySet()) {
			// Each value goes through getFieldValues, so a single value becomes a one-element
			// array and a null value stays null.
			map.put(id, getFieldValues(id));
		}
		return map;
	}

	public IRecordSet getRecordSet(String id) {
		return recordSets.get(id);
	}

	public void putRecordSet(IRecordSet recordSet) {
		// Keyed by the record set's own id; a second set with the same id replaces the first.
		recordSets.put(recordSet.getId(), recordSet);
	}

	public void putRecordSet(String id, IRecordSet recordSet) {
		recordSets.put(id, recordSet);
	}

	public Iterator<String> getRecordSetIds() {
		return recordSets.keySet().iterator();
	}

	public Iterator<IRecordSet> getRecordSets() {
		return recordSets.values().iterator();
	}

	public IResultMessage getResultMessage() {
		return resultMessage;
	}

	public void setResultMessage(IResultMessage resultMessage) {
		this.resultMessage = resultMessage;
	}

	public void initResultMessage() {
		this.resultMessage = null;
	}

	public void setOkResultMessage(String messageId, String[] messageArgs) {
		// Status 1 is the success status defined by IResultMessage.
		setResultMessage(1, messageId, messageArgs, null, null);
	}

	public void setOkResultMessage(String messageId, String[] messageArgs, String messageDetail) {
		setResultMessage(1, messageId, messageArgs, null, messageDetail);
	}

	public void setResultMessage(int messageType, String messageId, String[] messageArgs, Throwable throwable) {
		setResultMessage(messageType, messageId, messageArgs, throwable, null);
	}

	/**
	 * messageDetail 은 메시지의 제목(getTitle)이 된다.
	 */
	public void setResultMessage(int messageType, String messageId, String[] messageArgs, Throwable throwable,
			String messageDetail) {
		// A new ResultMessage is built each time, so an additional message set on the previous one
		// is dropped.
		ResultMessage message = new ResultMessage(messageType, messageId, messageArgs, throwable);
		message.setTitle(messageDetail);
		this.resultMessage = message;
	}

	/**
	 * 지금의 결과 메시지에 부가 메시지를 단다. 결과 메시지가 없으면 아무 일도 하지 않는다.
	 */
	public void setAdditionalMessage(String messageId, String... messageArgs) {
		if (resultMessage != null) {
			resultMessage.setAdditionalMessageId(messageId);
			resultMessage.setAdditionalMessageParams(messageArgs);
		}
	}

	@Override
	public String toString() {
		StringBuilder buf = new StringBuilder("DataSet{fields={");
		for (Map.Entry<String, Object> entry : fields.entrySet()) {
			// A separator goes in unless the buffer still ends with the opening brace, that is
			// before every entry but the first.
			if (buf.charAt(buf.length() - 1) != '{') buf.append(", ");
			Object value = entry.getValue();
			// Arrays print their elements instead of an identity hash, e.g. b=[1, 2].
			buf.append(entry.getKey()).append('=').append(
					value instanceof Object[] ? Arrays.toString((Object[]) value) : value);
		}
		buf.append("}, recordSets=").append(recordSets.values());
		buf.append(", resultMessage=").append(resultMessage).append('}');
		return buf.toString();
	}

	/**
	 * 셀이나 필드 값의 문자열 표현. null 은 null.
	 */
	static String toText(Object value) {
		return value == null ? null : value.toString();
	}

	/**
	 * 셀이나 필드 값의 숫자 표현. null 과 빈 문자열은 0 이다.
	 */
	static Number toNumber(Object value) {
		// Numbers pass through without conversion.
		if (value instanceof Number) return (Number) value;
		String text = toText(value);
		// Blank text, including whitespace only, reads as 0; other text is trimmed and parsed
		// exactly, so ' 12.5 ' gives 12.5.
		if (text == null || text.trim().length() == 0) return Integer.valueOf(0);
		return new BigDecimal(text.trim());
	}
}
