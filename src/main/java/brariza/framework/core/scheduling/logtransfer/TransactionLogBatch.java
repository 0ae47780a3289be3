/*
 * Copies transaction log entries into the database, one insert per entry, with the session and
 * batch steps matching the base class.
 */
package brariza.framework.core.scheduling.logtransfer;

import java.util.Map;

/**
 * TransactionLog를 처리하기위한 클래스
 */
public class TransactionLogBatch extends AbsLogBatch{

	/**
	 * Keys line up with the entry's ]_[-separated fields by position, and the empty first and
	 * fifth keys drop those fields. An entry therefore needs at least nineteen fields, and any
	 * fields beyond nineteen are ignored.
	 */
	protected String[] getSqlKeys() {
		String s1 = ""; 
		String s2 = "wasInstanceId";
		String s3 = "requestId";
		String s4 = "requestSystemXd";
		String s5 = "";
		String s6 = "requestTerminalId";
		String s7 = "requestUserId";
		String s8 = "requestComponentId";
		String s9 = "requestMethodId";
		String s10 = "requestTxId"; 
		String s11 = "txStartDatetime";
		String s12 = "txResultXd";
		String s13 = "txResultMessageId";
		String s14 = "txResultMessageName";   
		String s15 = "txEndDatetime";
		String s16 = "requestCommonInfo";   
		String s17 = "requestTxInfo";
		String s18 = "responseTxInfo";
		String s19 = "exceptionInfo";
	
		String[] keys = {s1,s2,s3,s4,s5,s6,s7,s8,s9,s10,s11,s12,s13,s14,s15,s16,s17,s18,s19};

		return keys;
	}

	protected String getBaseLogName() {
		return "transaction";
	}

	protected void preProcess() {
		sqlManager.startSession();
		sqlManager.beginBatch();      
	}

	protected void processLog(Map map) { 
		sqlManager.insert("batch.log.insertOnlineTxLog", map);
	}

	protected void okProcess() {
		sqlManager.commit();
		sqlManager.endBatch();
	}

	/**
	 * Does nothing here; execute still rethrows the failure and postProcess still ends the
	 * session.
	 */
	protected void failProcess() {
	
	}

	protected void postProcess() {
		sqlManager.endSession();
	}
	
}
