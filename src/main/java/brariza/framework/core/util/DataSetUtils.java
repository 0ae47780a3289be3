package brariza.framework.core.util;

import java.math.BigDecimal;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import brariza.framework.core.data.IRecord;
import brariza.framework.core.data.IRecordSet;
import brariza.framework.core.data.RecordHeader;
import brariza.framework.core.data.RecordSet;

/**
 * 데이터셋/레코드셋 변환 유틸리티.
 */
public class DataSetUtils {

	private DataSetUtils() {
	}

	/**
	 * Map 목록(예: SQL 결과)을 레코드셋으로. 첫 번째 Map 의 키가 헤더가 되고, Map 하나가 레코드 하나가 된다.
	 * nullToEmpty 이면 null 값을 "" 로 넣는다.
	 */
	public static IRecordSet collectionToRecordSet(String id, List<?> list, boolean nullToEmpty) {
		RecordSet recordSet = new RecordSet(id);
		if (list == null || list.isEmpty()) return recordSet;

		Map<?, ?> first = (Map<?, ?>) list.get(0);
		for (Iterator<?> it = first.keySet().iterator(); it.hasNext();) {
			recordSet.addHeader(new RecordHeader(String.valueOf(it.next())));
		}
		for (Iterator<?> rows = list.iterator(); rows.hasNext();) {
			Map<?, ?> row = (Map<?, ?>) rows.next();
			IRecord record = recordSet.newRecord();
			for (Iterator<?> it = first.keySet().iterator(); it.hasNext();) {
				Object key = it.next();
				Object value = convertLob(row.get(key));
				record.set(String.valueOf(key), (value == null && nullToEmpty) ? "" : value);
			}
		}
		return recordSet;
	}

	/**
	 * Clob 은 String 으로, Blob 은 byte[] 로 읽는다. 그 밖의 값은 그대로.
	 */
	public static Object convertLob(Object value) {
		try {
			if (value instanceof Clob) {
				Clob clob = (Clob) value;
				return clob.getSubString(1, (int) clob.length());
			}
			if (value instanceof Blob) {
				Blob blob = (Blob) value;
				return blob.getBytes(1, (int) blob.length());
			}
		} catch (SQLException e) {
			throw new RuntimeException("Could not read LOB value.", e);
		}
		return value;
	}

	/**
	 * 값의 문자열 표현. 숫자는 지수 표기 없이 쓴다. null 은 null.
	 */
	public static String getString(Object value) {
		if (value == null) return null;
		if (value instanceof String) return (String) value;
		if (value instanceof BigDecimal) return ((BigDecimal) value).toPlainString();
		if (value instanceof Number) return new BigDecimal(value.toString()).toPlainString();
		if (value instanceof byte[]) return new String((byte[]) value);
		return value.toString();
	}

	/**
	 * 숫자는 소수점 아래 scale 자리로 반올림해 쓴다. 숫자가 아니면 getString(value).
	 */
	public static String getString(Object value, int scale) {
		if (value instanceof Number) {
			return new BigDecimal(value.toString()).setScale(scale, BigDecimal.ROUND_HALF_UP).toPlainString();
		}
		return getString(value);
	}
}
