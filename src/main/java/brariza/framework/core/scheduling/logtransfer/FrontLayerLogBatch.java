/*
 * Copies frontlayer log entries into the database, one insert per entry. It opens the session and
 * begins the batch in preProcess, commits in okProcess and ends the session in postProcess.
 */
package brariza.framework.core.scheduling.logtransfer;

import java.util.Map;

/**
 * FrontLayer Log를 처리하기 위한 클래스
 */
public class FrontLayerLogBatch extends AbsLogBatch {
	/**
	 * The fourteen keys match the entry's first fourteen fields by position, and the empty first
	 * key drops the first field.
	 */
	protected String[] getSqlKeys() {
		String s1 = "";
		String s2 = "wasInstanceId";
		String s3 = "transactionId";
		String s4 = "requestId";
		String s5 = "systemXd";
		String s6 = "channelXd";
		String s7 = "terminalId";
		String s8 = "userId";
		String s9 = "componentId";
		String s10 = "methodId";
		String s11 = "startDatetime";
		String s12 = "endDatetime";
		String s13 = "onlineCtx";
		String s14 = "errorStackTrace";   
		String[] keys = {s1,s2,s3,s4,s5,s6,s7,s8,s9,s10,s11,s12,s13,s14};

		return keys;
	}

	protected String getBaseLogName() {
		return "frontlayer";
	}

	protected void preProcess() {
		sqlManager.startSession();
		sqlManager.beginBatch();      
	}

	protected void processLog(Map map) {    	
		sqlManager.insert("batch.log.insertFrontLayerLog", map);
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
