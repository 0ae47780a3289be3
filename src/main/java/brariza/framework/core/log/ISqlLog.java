package brariza.framework.core.log;

/**
 * <h3>SQL 로그 표준 Interface</h3>
 * 
 * <p>
 * 실행된 SQL(파라미터가 바인딩된 전체 쿼리)을 SQL 로그에 기록하기 위한 Interface.
 * </p>
 * 
 * @see brariza.framework.core.log.ISqlLogInfo
 */
public interface ISqlLog {

	/**
	 * SQL 로그를 기록하는 메소드
	 * 
	 * @param aSqlLogInfo Request ID 와 전체 쿼리
	 * @param aStartTime SQL 시작 시간(밀리초)
	 * @param aEndTime SQL 종료 시간(밀리초)
	 */
	public void log(ISqlLogInfo aSqlLogInfo, long aStartTime, long aEndTime);
}
