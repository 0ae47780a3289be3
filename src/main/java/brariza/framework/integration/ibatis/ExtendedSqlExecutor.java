package brariza.framework.integration.ibatis;

import com.ibatis.sqlmap.engine.execution.SqlExecutor;

/**
 * <pre>
 * The Extended SQL executor.
 * ExtendedSqlMapExecutorDelegate가 기본 SqlExecutor 대신 사용하는 실행기로, 실행은 iBatis의 SqlExecutor와 같다.
 * SQL, 파라미터와 컬럼 헤더는 SpyConnection / SpyPreparedStatement가 기록한다.
 * </pre>
 * @see com.ibatis.sqlmap.engine.execution.SqlExecutor
 */
public class ExtendedSqlExecutor extends SqlExecutor {
}
