/*
 * Copies bizlayer log entries into the database and numbers each entry within its request.
 * AbsLogBatch.execute drives the calls in this order: preProcess, processLog once per entry,
 * okProcess, then postProcess.
 */
package brariza.framework.core.scheduling.logtransfer;

import java.util.Map;

/**
 * 업무 계층 로그 데이터 처리 클래스
 */
public class BizLayerLogBatch extends AbsLogBatch {
	protected int cnt = 0;
	private String requestId = null;

	/**
	 * Keys line up with the entry's fields by position, and the empty first key drops the first
	 * field from the map.
	 */
	protected String[] getSqlKeys() {
		String s1 = "";
		String s2 = "wasInstanceId";
		String s3 = "requestId";
		String s4 = "startDatetime";
		String s5 = "endDatetime";
		String s6 = "requestComponentId";
		String s7 = "requestBizUnitId";
		String s8 = "requestMethodId";
		String s9 = "requestData";
		String s10 = "responseData";
		String s11 = "errorStackTrace";
		String[] keys = {s1,s2,s3,s4,s5,s6,s7,s8,s9,s10,s11};

		return keys;
	}

	protected String getBaseLogName() {
		return "bizlayer";
	}

	protected void preProcess() {
		cnt = 0;
		sqlManager.startSession();
		sqlManager.beginBatch();      
	}

	protected void processLog(Map map) {
		// Consecutive entries with requestIds A, A, B get 1, 2, 1. The count wraps from 999 to 0,
		// and a null requestId keeps counting.
		cnt = (cnt + 1 )%1000;
		String currentRequestId = (String)map.get("requestId"); 
		if(currentRequestId != null && !currentRequestId.equals(requestId)) {
			requestId = currentRequestId;
			cnt = 1;
		}
		map.put("reqseq", new Integer(cnt));

		sqlManager.insert("batch.log.insertBizLayerLog", map);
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
