/*
 * Copies txsql log entries into the database and gives each a rolling sequence number, with the
 * session and batch handled as in the base class.
 */
package brariza.framework.core.scheduling.logtransfer;

import java.util.Map;

/**
 * 기능: Tx 실행을 진행한 Sql Log를 처리하기 위한 배치 클래스
 *      각 Query별 Elapsed time 및 Result를 XML로 저장한 처리용 Class
 */
public class SqlLogBatch extends AbsLogBatch{
	protected String sqlStartDatetime = null;
	protected int cnt = 0;

	/**
	 * The empty first key drops the first field, and the other nine keys map in order.
	 */
	protected String[] getSqlKeys() {
		String s1 = "";
		String s2 = "wasInstanceId";
		String s3 = "requestId";
		String s4 = "sqlStartDatetime";
		String s5 = "requestComponentId";
		String s6 = "requestBizUnitId";
		String s7 = "requestMethodId";
		String s8 = "sqlId"; 
		String s9 = "sqlEndDatetime";
		String s10 = "sqlInfo";
	
		String[] keys = {s1,s2,s3,s4,s5,s6,s7,s8,s9,s10};

		return keys;
	}

	protected String getBaseLogName() {
		return "txsql";
	}

	protected void preProcess() {
		sqlManager.startSession();
		sqlManager.beginBatch();      
	}

	protected void processLog(Map map) {
		// cnt is never reset, so numbering carries across runs: 1 to 999, then 0, 1 and so on.
		cnt = (cnt + 1 )%1000;
		map.put("sqlSequence", new Integer(cnt));
		sqlManager.insert("batch.log.insertSqlLog", map);
	}

	protected void okProcess() {
		sqlManager.commit();
		sqlManager.endBatch();
	}

	protected void failProcess() {
	}

	protected void postProcess() {
		sqlManager.endSession();
	}

}
