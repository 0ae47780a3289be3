package brariza.framework.core.log;

/**
 * <h3>vanilla performance log interface</h3>
 * 
 * <p>
 * 수행 시간 로그를 기록하기 위한 Interface
 */
public interface IPerformanceLog {

    /**
     * 수행 시간 로그를 기록하는 메소드
     * @param requestId Request ID
     * @param serviceId 서비스 ID
     * @param category 로그 구분
     * @param methodName 메소드 명
     * @param elapsedTime 수행 시간
     */
    public void log(String requestId, String serviceId,PerformanceLogCategory category, String methodName, long elapsedTime);
    
}
