package brariza.framework.integration.db;

import java.util.Map;

/**
 * SQL 로그 포맷을 생성하는 인터페이스
 * 
 */
public interface ISqlFormatter {

    /**
     * SQL 문자열을 설정한다.
     * 
     * @param sql
     *            SQL 문자열
     */
    public abstract void setSql(String sql);

    /**
     * SQL 파라미터 맵을 설정한다.
     * 
     * @param param
     *            SQL 파라미터 맵 객체
     */
    public abstract void setParam(Map param);

    /**
     * 포맷된 SQL 정보를 문자열로 반환한다.
     * 
     * @return 포맷된 SQL 정보를 포함하고 있는 문자열
     */
    public abstract String format();

}
