package brariza.framework.core.scheduling;

/**
 *  Log 관리를 위한 ISchedulingLog 인터페이스
 */
public interface ISchedulingLog{
	/**
	 * 정보 수준의 로그를 기록한다.
	 * @param action 업무명
	 * @param message 로그 메시지
	 */
	public void log(String action, String message);
	/**
	 * 에러 수준의 로그를 기록한다.
	 * @param action 업무명
	 * @param message 로그 메시지
	 * @param e 예외
	 */
	public void log(String action, String message, Throwable e);
}
