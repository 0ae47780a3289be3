/*
 * Copies system log entries into the database with their line number, and caps the log data at
 * 4000 characters.
 */
package brariza.framework.core.scheduling.logtransfer;

import java.util.Map;

/**
 * 자바로그를 처리하기 위한 배치 클래스
 */
public class SystemLogBatch extends AbsLogBatch{
	/**
	 * The logDateTime key makes parseLog turn 2008-07-08 00:00:04,908 into 20080708000004, and the
	 * empty fifth key drops that field.
	 */
	protected String[] getSqlKeys() {
		String s1 = "logDateTime";
		String s2 = "wasInstanceId";
		String s3 = "serviceTypeXd";
		String s4 = "serviceId";
		String s5 = "";
		String s6 = "logData"; 
	
		String[] keys = {s1,s2,s3,s4,s5,s6};

		return keys;
	}

	protected String getBaseLogName() {
		return "system";
	}

	protected void preProcess() {
		sqlManager.startSession();
		sqlManager.beginBatch();      
	}

	protected void processLog(Map map) {
		// lineCount is one past the entry's last line when parseLog runs, so this records that
		// last line, kept below 100000000.
		map.put("logLineNo",new Long( ( lineCount - 1 ) % 100000000 ));
		
		String logData = (String)map.get("logData") ;
		if( logData.length() > 4000 ){
			logData = logData.substring(0,4000);
			map.put("logData",logData);
		}
		
		sqlManager.insert("batch.log.insertSystemLog", map);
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
