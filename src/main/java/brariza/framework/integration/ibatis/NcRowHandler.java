/*
 * Turns iBATIS query rows into one RecordSet. Each Map row becomes a new record whose values are
 * LOB-converted, whose Oracle timestamp objects become Timestamp, and whose nulls can be stored as
 * empty strings. Headers are added once, on the first row, from ResultSetColumnNameHelper, and can
 * also be added singly through handleHeader. The request and transaction ids only annotate the
 * RecordSet. The remaining protected helpers read or stream Clob and Blob contents and wrap
 * SQLException in FwkRuntimeException.
 */
package brariza.framework.integration.ibatis;

import com.ibatis.sqlmap.client.event.RowHandler;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.List;
import java.util.Map;

import brariza.framework.core.data.IRecord;
import brariza.framework.core.data.IRecordHeader;
import brariza.framework.core.data.RecordSet;
import brariza.framework.core.exception.FwkRuntimeException;
import brariza.framework.core.util.DataSetUtils;
import brariza.framework.integration.db.internal.ResultSetColumnNameHelper;

/**
 * <pre style="font-family:arial;font-size:10pt;">
 * 
 * RecordSet을 반환하기 위한 RowHandler 클래스로, SqlMapClient로부터 쿼리를 수행한 후 결과를 콜백을 통해 전달받아
 * RecordSet에 담아 반환한다.
 * 
 * </pre>
 */
public class NcRowHandler implements RowHandler {

	private RecordSet rset;
	private boolean replaceNullResultToEmptyString = false;
	/**
	 * Cleared after the first row, so the header lookup runs once per handler instance.
	 */
	private boolean _first = true;

	public NcRowHandler() {
		rset = new RecordSet("newRecordSet");
	}

	public NcRowHandler(String stmtName) {
		rset = new RecordSet(stmtName);
		rset.setReferenceStatementId(stmtName);
	}

	public void setReplaceNullResultToEmptyString(boolean bool) {
		this.replaceNullResultToEmptyString = bool;
	}

	public void setReferenceRequestId(String requestId) {
		rset.setReferenceRequestId(requestId);
	}

	public void setReferenceTransactionId(String transactionId) {
		rset.setReferenceTransactionId(transactionId);
	}

	protected void handleMap(Map<?, ?> valueObject) {
		if (_first) {
			// 첫번째 레코드 일때, Header 세팅이 필요
			List<IRecordHeader> headers = ResultSetColumnNameHelper.getRecordSetHeaders();
			// A null header list is skipped, and the set then gets no headers from this lookup.
			if (headers != null) {
				rset.addHeaders(headers);
			}
			_first = false;
		}
		IRecord record = rset.newRecord();
		for (Map.Entry<?, ?> entry : valueObject.entrySet()) {
			// convertLob runs first so the timestamp check sees the converted value. Null skips
			// that check because convertTimestamp calls getClass on its argument.
			Object value = DataSetUtils.convertLob(entry.getValue());
			if (value != null) {
				value = convertTimestamp(value);
			}
			// Keys are cast to String, so a non-String column key throws ClassCastException. With
			// the flag on, a null value is stored as "", otherwise as null.
			record
					.set((String) entry.getKey(),
							replaceNullResultToEmptyString ? (value == null ? ""
									: value)
									: value);
		}

	}

	protected void handleRecord(IRecord record) {
		rset.addRecord(record);
	}

	public void handleHeader(IRecordHeader record) {
		rset.addHeader(record);
	}

	public void handleRow(Object valueObject) {
		// The row is cast to Map without a check, so any other row type fails with
		// ClassCastException.
		handleMap((Map) valueObject);
	}

	public RecordSet getRecordSet() {
		return rset;
	}

	/**
	 * Any Number maps to NUMERIC and any String to VARCHAR. Everything else, null included, maps
	 * to OTHER.
	 */
	protected int getType(Object obj) {
		if (obj instanceof Number) {
			return Types.NUMERIC;
		} else if (obj instanceof String) {
			return Types.VARCHAR;
		}
		return Types.OTHER;
	}

	protected String toString(java.sql.Clob clob) {
		if (clob == null) {
			return null;
		}
		try {
			// Clob positions start at 1, and the length is narrowed to int before the read.
			return clob.getSubString(1, (int) clob.length());
		} catch (SQLException e) {
			throw new FwkRuntimeException("SKF-", e);
		}
	}

	protected void toFile(String fileName, java.sql.Clob clob, String enc,
			int bufferSize) throws IOException {
		Writer out = null;
		Reader input = null;
		try {
			// The byte buffer is four times the char count, for example 4096 bytes for the default
			// of 1024 chars. enc chooses the charset that encodes the characters.
			out = new OutputStreamWriter(new BufferedOutputStream(
					new FileOutputStream(fileName), bufferSize * 4), enc);

			char[] cbuf = new char[bufferSize];
			int read;

			input = clob.getCharacterStream();

			// Only the chars actually read are written, so a short final read adds no leftover
			// buffer contents.
			while ((read = input.read(cbuf, 0, bufferSize)) != -1) {
				out.write(cbuf, 0, read);
			}
		} catch (SQLException e) {
			throw new FwkRuntimeException("SKF-", e);
		} finally {
			// The nested finally still closes the writer if closing the reader throws. Closing the
			// writer flushes its buffered bytes to the file.
			try {
				if (input != null) {
					input.close();
				}
			} finally {
				if (out != null) {
					out.close();
				}
			}
		}

	}

	protected void toFile(String fileName, java.sql.Clob clob, String enc)
			throws IOException {
		toFile(fileName, clob, enc, 1024);
	}

	protected byte[] toByteArray(java.sql.Blob blob) {
		if (blob == null) {
			return null;
		}
		try {
			// As with the Clob, the position starts at 1 and the length is narrowed to int.
			return blob.getBytes(1, (int) blob.length());
		} catch (SQLException e) {
			throw new FwkRuntimeException("SKF-", e);
		}
	}

	protected void toFile(String fileName, java.sql.Blob blob, int bufferSize)
			throws IOException {
		OutputStream out = null;
		InputStream in = null;
		try {
			// Same layout as the Clob version, but it copies raw bytes with no charset, using a
			// 4096-byte stream buffer for the default size.
			out = new BufferedOutputStream(new FileOutputStream(fileName),
					bufferSize * 4);

			byte[] bbuf = new byte[bufferSize];
			int read;

			in = blob.getBinaryStream();

			while ((read = in.read(bbuf, 0, bufferSize)) != -1) {
				out.write(bbuf, 0, read);
			}
		} catch (SQLException e) {
			throw new FwkRuntimeException("SKF-", e);
		} finally {
			try {
				if (in != null) {
					in.close();
				}
			} finally {
				if (out != null) {
					out.close();
				}
			}
		}

	}

	protected void toFile(String fileName, java.sql.Blob blob)
			throws IOException {
		toFile(fileName, blob, 1024);
	}

	/**
	 * Oracle timestamp 타입(oracle.sql.TIMESTAMPTZ, oracle.sql.TIMESTAMP)은
	 * 리플렉션으로 Timestamp로 변환한다. 그 외의 값은 그대로 반환한다.
	 * 
	 * @param value 변환할 값
	 * @return 변환된 값
	 */
	protected Object convertTimestamp(Object value) {
		String className = value.getClass().getName();
		// Both classes are matched by name and called through reflection, so this compiles without
		// the Oracle driver on the class path.
		if ("oracle.sql.TIMESTAMPTZ".equals(className)) {
			try {
				Method m = value.getClass().getMethod("dateValue",
						new Class[] { Connection.class });
				Date d = (Date) m
						.invoke(value, new Object[] { null });
				// Only the millisecond value of the returned Date is kept.
				return new Timestamp(d.getTime());
			} catch (Exception e) {
				throw new RuntimeException(
						"Error occurred when handling Oracle systimestamp");
			}
		}
		if ("oracle.sql.TIMESTAMP".equals(className)) {
			try {
				Method m = value.getClass().getMethod("dateValue",
						new Class[] {});
				Date d = (Date) m
						.invoke(value, new Object[] {});
				return new Timestamp(d.getTime());
			} catch (Exception e) {
				throw new RuntimeException(
						"Error occurred when handling Oracle timestamp");
			}
		}
		return value;
	}

}
