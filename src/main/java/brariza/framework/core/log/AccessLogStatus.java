package brariza.framework.core.log;

/**
 * <h3>접속 로그 구분 클래스</h3>
 * 
 * <p>
 * 접속 로그의 유형을 상수값으로 정의한 클래스.
 * </p>
 * 
 * <CODE>IAccessLog</CODE>의 log메소드에서 AccessLogStatus를 인자로 사용한다. <br>
 * 
 * <pre>
 * <CODE>
 * IAccessLog accessLog = (IAccessLog) AuditManager.getLog(IAccessLog.class);
 * accessLog.log(new AccessLogStatus(AccessLogStatus.LOGIN), onlineContext, remoteAddr);
 * 
 * accessLog.log(new AccessLogStatus(AccessLogStatus.LOGOUT), onlineContext, remoteAddr);
 * 
 * accessLog.log(new AccessLogStatus(AccessLogStatus.LOGIN_FAIL), onlineContext, remoteAddr);
 * 
 * accessLog.log(new AccessLogStatus(AccessLogStatus.TIMEOUT), onlineContext, remoteAddr);
 * </CODE>
 * </pre>
 * 
 * 
 * @see brariza.framework.core.log.IAccessLog
 */
public class AccessLogStatus {
	/**
	 * 로그인 상수
	 */
    static public final int LOGIN = 1;
	/**
	 * 로그아웃 상수 
	 */
    static public final int LOGOUT = 2;
	/**
	 * 로그인 실패 상수
	 */
    static public final int LOGIN_FAIL = 3;
	/**
	 * 접속 만료 상수
	 */
    static public final int TIMEOUT = 4;
    
    private String msg = null;
    /**
     * This stays 0 when the constructor receives an unknown code, since only the four known cases
     * assign it.
     */
    private int status = 0;
    
	/**
	 * AccessLogStatus 생성자 <br>
	 * @param status 접속정보 구분
	 */
    public AccessLogStatus(int status) {
        // Codes 1 to 4 set both fields. Any other value is accepted without error and leaves
        // status 0 and the message null.
        switch(status) {
            case LOGIN:
                msg = "LOGIN";
                this.status = status;
                break;
            case LOGOUT:
                msg = "LOGOUT";
                this.status = status;
                break;
            case LOGIN_FAIL:
                msg = "LOGIN_FAIL";
                this.status = status;
                break;
            case TIMEOUT:
                msg = "TIMEOUT";
                this.status = status;
                break;
            default:
                msg = null;
                break;
        }
    }
    
	/**
	 * 접속정보 구분을 반환하는 메소드
	 * @return 접속 정보 구분
	 */
    public int getStatus() {
        return this.status;
    }
    
	/**
	 * 접속정보를 표현하는  문자열을 반환하는 메소드
	 * @return 접속정보를 표현하는 문자열
	 */
    public String toString() {
        // This is null for an unknown code, which prints as "null" when concatenated.
        return msg;
    }
}
