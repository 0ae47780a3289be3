/*
 * Keeps per-thread state for capturing result-set column names: setResultSetMetaDataHandle turns a
 * flag on and clears old headers, setResultSetMetaData then stores one header per column, and
 * removeRecordSetHeaders returns the headers while clearing both thread locals. Being
 * thread-local, the state is visible only to the thread that set it.
 */
package brariza.framework.integration.db.internal;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import brariza.framework.core.data.IRecordHeader;
import brariza.framework.core.data.RecordHeader;

public class ResultSetColumnNameHelper {

	public static ThreadLocal<Boolean> recordSetHeaderHandleTLocal = new ThreadLocal<Boolean>();
	public static ThreadLocal<List<IRecordHeader>> recordSetHeadersTLocal = new ThreadLocal<List<IRecordHeader>>();

	public static void setResultSetMetaDataHandle() {
		recordSetHeaderHandleTLocal.set(true);
		recordSetHeadersTLocal.remove();
	}
	
	public static boolean isResultSetMetaDataHandle() {
		Boolean h = recordSetHeaderHandleTLocal.get();
		if(h == null) {
			return false;
		}
		return h;
	}

	public static void setResultSetMetaData(ResultSetMetaData rsmd) throws SQLException {
		if (rsmd == null) {
			recordSetHeadersTLocal.remove();
		} else {
			List<IRecordHeader> list = new ArrayList<IRecordHeader>();
			for (int i = 1; i <= rsmd.getColumnCount(); i++) {
				// Each header uses the column name for both name arguments and VARCHAR as its type
				// whatever the real column type; JDBC columns are numbered from 1.
				list.add(new RecordHeader(rsmd.getColumnName(i), rsmd.getColumnName(i), Types.VARCHAR));
			}
			
			recordSetHeadersTLocal.set(list);
		}
	}
	
	public static List<IRecordHeader> getRecordSetHeaders() {
		return recordSetHeadersTLocal.get();
	}
	
	public static List<IRecordHeader> removeRecordSetHeaders() {
		List<IRecordHeader> v = recordSetHeadersTLocal.get();
		recordSetHeadersTLocal.remove();
		recordSetHeaderHandleTLocal.remove();
		return v;
	}
}
