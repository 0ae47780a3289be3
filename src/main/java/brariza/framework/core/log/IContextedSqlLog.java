package brariza.framework.core.log;

import java.util.Map;

/**
 * 트랜잭션 중의 SQL을 추적하여 로깅한다. 개발단계에서 사용하며 운영에서는 사용하면 안된다. sql문 자체를 로깅하기 때문에 운영시 사이드이펙트가 크다.
 */
public interface IContextedSqlLog {
	
	/**
	 * 로그 컨텍스트로 사용할 객체를 설정한다. 주로 VO이다.
	 * 
	 * @param context 로그용 컨텍스트 객체
	 */
	void setContext(Map<?, ?> context);
	
	/**
	 * SqlId와 실제 사용할 파라미터를 누적시킨다. 이 로그는 SQL실행 직전에 호출되어야한다. execute()후에 호출할 경우 로그가 남지 않는다.
	 * 
	 * @param sqlId sqlmap의 sqlId
	 * @param params 실제 입력 파라미터, 이미 param class형으로 변환이 되어있는 상태이다.
	 */
	void logSql(String sqlId, Map<?, ?> params);
	
	/**
	 * 쿼리가 종료된 후에 호출된다.
	 * 
	 * @param sqlId sqlmap의 sqlId
	 * @param bindParams 최종 바인트 파라미터.
	 */
	void logSqlAfter(String sqlId, Map<?, ?> bindParams);

	/**
	 * Reports whether this SQL log is switched on.
	 */
	boolean isEnabled();
	
}
