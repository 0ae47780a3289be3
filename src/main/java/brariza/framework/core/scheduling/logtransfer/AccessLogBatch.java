package brariza.framework.core.scheduling.logtransfer;

import java.util.Map;

/**
 * 기능: 액세스 로그파일을 처리하기 위한 배치 클래스
 */
public class AccessLogBatch extends AbsLogBatch {
	/**
	 * sql key를 얻는다.
	 * @return sql key
	 */
	protected String[]  getSqlKeys() {
		// No empty placeholder, so the first field maps to wasInstanceId. Each line needs at least
		// 9 fields.
		return new String[] {
			"wasInstanceId", "loginId", "loginDateTime", "logoutDateTime",
			"logoutTypeXd","sessionId","branchId","terminalId","accessIp"};
	}

	/**
	 * 로그명을 얻는다.
	 * @return 로그명
	 */
	protected String getBaseLogName(){
		// Reads accesslog.log.N and uses the status keys "log.accesslog.*".
		return "accesslog";
	}

	/**
	 * 전처리
	 */
	protected void preProcess() {
		sqlManager.startSession();
		sqlManager.beginBatch();  
	}

	/**
	 * 로그를 처리한다.
	 * @param map 로그 데이터
	 */
	protected void processLog(Map map) {
			// Statement ids are resolved by the ISqlManager configuration.
			sqlManager.insert("batch.log.insertLoginLog", map);
	}

	/**
	 * 처리 성공
	 */
	protected void okProcess() {
		sqlManager.commit();
		sqlManager.endBatch(); 
	}

	/**
	 * 처리 실패
	 */
	protected void failProcess() {
	
	}

	/**
	 * 후처리
	 */
	protected void postProcess() {
		sqlManager.endSession();
	}
}
