/*
 * Writes, updates, deletes and reads change-history rows for database tables through an
 * ISqlManager, where each row is identified by a table name and up to five key strings. Each
 * method packs its arguments into a parameter map under fixed names and passes it to a named
 * statement under "core.log.record". insert and update also record the acting login ID and the
 * current time. setSqlManager must be called before any of the four operations.
 */
package brariza.framework.core.log.impl;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import brariza.framework.core.data.IOnlineContext;
import brariza.framework.core.log.IRecordLogManager;
import brariza.framework.integration.db.ISqlManager;

/**
* <pre>
 * 
 * DB Table에 대한 변경 이력 로그를 기록하는 기능 관리자
 * 
*</pre>
 * @see IRecordLogManager
 */
public class DatabaseRecordLogManager implements IRecordLogManager {
	/**
	 * Written in place of a null key, so an unused key slot is stored and matched as this text
	 * rather than as a database null.
	 */
	private static final String NULL_STRING = "N/A";
	protected ISqlManager sm = null;
	
	public DatabaseRecordLogManager() {
		super();
	}

	public void setSqlManager(ISqlManager sm) {
		this.sm = sm;
	}
	
	public void insert(String tableName, String recordKey1, String recordKey2,
			String recordKey3, String recordKey4, String recordKey5,
			IOnlineContext onlineCtx, String remark) {

		// The map keys are the parameter names handed to the statement, so renaming one changes
		// what the statement receives.
		Map map = new HashMap();
		map.put("tableName", tableName);
		map.put("recordKey1", escapeNull(recordKey1));
		map.put("recordKey2", escapeNull(recordKey2));
		map.put("recordKey3", escapeNull(recordKey3));
		map.put("recordKey4", escapeNull(recordKey4));
		map.put("recordKey5", escapeNull(recordKey5));
		map.put("insertEmployeeId", onlineCtx.getUserInfo().getLoginId());

		// A new formatter on each call means no SimpleDateFormat, which is not thread-safe, is
		// shared between threads. The result is 14 digits, year through seconds, in the default
		// time zone.
		DateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
		map.put("insertDateTime", format.format(Calendar.getInstance().getTime()));

		// The remark is stored as given; unlike the keys, a null remark is not replaced with N/A.
		map.put("remark", remark);
		sm.insert("core.log.record.insertRecordLog", map);
	}

	public void update(String tableName, String recordKey1, String recordKey2,
			String recordKey3, String recordKey4, String recordKey5,
			IOnlineContext onlineCtx, String remark) {

		Map map = new HashMap();
		map.put("tableName", tableName);
		map.put("recordKey1", escapeNull(recordKey1));
		map.put("recordKey2", escapeNull(recordKey2));
		map.put("recordKey3", escapeNull(recordKey3));
		map.put("recordKey4", escapeNull(recordKey4));
		map.put("recordKey5", escapeNull(recordKey5));
		map.put("updateEmployeeId", onlineCtx.getUserInfo().getLoginId());

		DateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
		map.put("updateDateTime", format.format(Calendar.getInstance().getTime()));

		map.put("remark", remark);
		sm.update("core.log.record.updateRecordLog", map);
	}

	public void delete(String tableName, String recordKey1, String recordKey2,
			String recordKey3, String recordKey4, String recordKey5,
			IOnlineContext onlineCtx) {

		// delete and query send only the table name and the keys, so a row is matched by the same
		// N/A replacement that was applied when it was written.
		Map map = new HashMap();
		map.put("tableName", tableName);
		map.put("recordKey1", escapeNull(recordKey1));
		map.put("recordKey2", escapeNull(recordKey2));
		map.put("recordKey3", escapeNull(recordKey3));
		map.put("recordKey4", escapeNull(recordKey4));
		map.put("recordKey5", escapeNull(recordKey5));

		sm.delete("core.log.record.deleteRecordLog", map);					
	}

	public Map query(String tableName, String recordKey1, String recordKey2,
			String recordKey3, String recordKey4, String recordKey5) {

		Map map = new HashMap();
		map.put("tableName", tableName);
		map.put("recordKey1", escapeNull(recordKey1));
		map.put("recordKey2", escapeNull(recordKey2));
		map.put("recordKey3", escapeNull(recordKey3));
		map.put("recordKey4", escapeNull(recordKey4));
		map.put("recordKey5", escapeNull(recordKey5));

		// Returns the matching row as the map that queryForObject produced.
		Map result = (Map) sm.queryForObject("core.log.record.getRecordLog", map);
		
		return result;
	}

	// private methods
	private String escapeNull(String str) {
		return (str == null ? NULL_STRING : str);
	}
}
