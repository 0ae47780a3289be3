package brariza.framework.core.prototype;

/**
 * <b>Health Check 인터페이스</b>
 */
public interface IHealthCheckable {
	
    /** 
     * 클라이언트 컴포넌트의 Health Check 정보를 반환한다.
     * @return 클라이언트 컴포넌트의 Health Check 결과 정보
     */
    IHealthCheckResult checkHealth();
}
