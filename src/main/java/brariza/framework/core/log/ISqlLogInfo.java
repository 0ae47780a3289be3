package brariza.framework.core.log;

/**
 * <h3>ISqlLogInfo Interface</h3>
 * 
 * <p>
 * SQL 로그 기록에 필요한 정보를 제공하는 Interface.
 */
public interface ISqlLogInfo {


    /**
	 * Request ID 조회 메소드
     * @return Request ID
     */
    public String getRequestId();


    /**
     * Full query 조회 메소드
     * @return Full query
     */
    public String getFullQuery();
}
