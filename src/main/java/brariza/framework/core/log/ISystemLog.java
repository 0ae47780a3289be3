package brariza.framework.core.log;

/**
 * <h3>System Log Interface</h3>
 * 
 * <p>
 * 시스템 로그를 위한 Interface. <br>
 * 		시스템 오류 외에 사용자가 기록하고 싶은 내용을 추가로 기록할 수 있다.
 */
public interface ISystemLog {

    /**
     * 시스템 로그를 기록하는 메소드
     * 		시스템 오류 외에 사용자가 기록하고 싶은 내용을 추가로 기록한다.
     * @param aRequestId Request ID
	 * @param aMessage 로그메시지
	 * @param aSourceClass 로그를 기록하는 클래스
	 * @param aSourceMethod 로그를 기록하는 메소드
     */
	public void log(String aRequestId, String aMessage, Class aSourceClass, String aSourceMethod);
    
    /**
     * 시스템 오류를 기록하는 메소드
     * @param aRequestId Request ID
     * @param aSourceClass 오류가 발생한 클래스
     * @param aSourceMethod 오류가 발생한 메소드
     * @param aThrowable 발생한 예외
     */
    public void error(String aRequestId, Class aSourceClass, String aSourceMethod, Throwable aThrowable);

}
