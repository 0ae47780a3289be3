package brariza.framework.core.log;

import brariza.framework.core.data.IOnlineContext;

/**
 * <h3>거래 SQL 로그 표준 Interface</h3>
 * 
 * <p>
 * 거래(온라인 컨텍스트) 중 실행된 SQL 을 거래 정보(요청 ID, 컴포넌트, 비즈유닛, 메소드)와 함께 기록하기 위한 Interface.
 * 기록된 로그는 SqlLogBatch 가 데이터베이스로 옮긴다.
 * </p>
 */
public interface ITxSqlLog {

	/**
	 * 거래 SQL 로그를 기록하는 메소드
	 * 
	 * @param aOnlineContext 온라인 컨텍스트
	 * @param aSqlId SQL ID
	 * @param aStartTime SQL 시작 시간(밀리초)
	 * @param aEndTime SQL 종료 시간(밀리초)
	 * @param aSqlInfo 실행된 SQL 정보
	 */
	public void log(IOnlineContext aOnlineContext, String aSqlId, long aStartTime, long aEndTime, String aSqlInfo);
}
