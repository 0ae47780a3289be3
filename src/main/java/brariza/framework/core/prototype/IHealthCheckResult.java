package brariza.framework.core.prototype;

import java.util.Date;

/**
 * <b>Health Check 결과 정보 규격 인터페이스</b>
 */
public interface IHealthCheckResult extends IMessageCoded
{
	/**
	 * Health states are two-digit string codes from "00" to "05"; compare them with equals.
	 */
	public static final String UNKNOWN = "00";
	public static final String RUNNING = "01";
	public static final String WARNNING = "02";
	public static final String FATAL = "03";
	public static final String FAIL = "04";
	public static final String OVERRUN = "05";
	
	/**
	 * 점검된 서비스의 상태를 반환한다
	 * @return Health 상태에 대한 코드 값 (RUNNING / FAIL / WARNNING / FATAL / OVERRUN / UNKNOWN)
	 */
	public String getHealthState();
	
	/**
	 * 점검된 서비스의 서비스 아이디를 반환한다
	 * @return 서비스 아이디
	 */
	public String getServiceId();
	
	/**
	 * 진단시간을 반환한다.
	 * @return 진단시간
	 */
	public Date getTimeStamp();

	/**
	 * 진단시간을 설정한다.
	 * @param timeStamp 진단시간
	 */
	public void setTimeStamp( Date timeStamp );
}
