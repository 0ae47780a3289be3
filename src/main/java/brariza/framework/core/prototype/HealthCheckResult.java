package brariza.framework.core.prototype;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Date;

/**
 * <b>Health Check Result 구현 클래스</b>
 */
public class HealthCheckResult implements IHealthCheckResult
{
	private static final long serialVersionUID = 1734558485601862972L;
	
	private String serviceId = null;
	private String healthState = IHealthCheckResult.UNKNOWN;
	private String messageId = null;
	private String[] messageParams = null;
	Date timeStamp;
	
	/**
	 * Constructs HealthCheckResult
	 * @param serviceId		서비스 아이디
	 * @param healthState	Health Check 상태
	 */
	public HealthCheckResult( String serviceId, String healthState )
	{
		this.serviceId = serviceId;
		this.healthState = healthState;
		// The timestamp records when this result was built; setTimeStamp can replace it.
		timeStamp = new Date( );
	}
	
	/**
	 * Constructs HealthCheckResult
	 * @param serviceId		서비스 아이디
	 * @param healthState	Health Check 상태
	 * @param messageId		메시지 코드
	 * @param messageParams	메시지 파라메터
	 */
	public HealthCheckResult( String serviceId, String healthState, String messageId, String[] messageParams )
	{
		this.serviceId = serviceId;
		this.healthState = healthState;
		this.messageId = messageId;
		// The array is stored as given, and getMessageParams returns that same array.
		this.messageParams = messageParams;
		timeStamp = new Date( );
	}
	
	public String getHealthState()
	{
		return healthState;
	}
	
	public String getMessageId()
	{
		return messageId;
	}
	
	public String[] getMessageParams()
	{
		return messageParams;
	}
	
	public String getServiceId()
	{
		return serviceId;
	}

	public Date getTimeStamp() {
		return timeStamp;
	}
	
	public void setTimeStamp( Date timeStamp ) {
		this.timeStamp = timeStamp;
	}
	
	/**
	 * Health Check 상태 값을 변경한다
	 * @param healthState Health Check 상태 값
	 */
	public void setHealthState( String healthState )
	{
		this.healthState = healthState;
	}
	
	/**
	 * 메시지 아이디를 변경한다
	 * @param messageId 메시지 아이디
	 */
	public void setMessageId( String messageId )
	{
		this.messageId = messageId;
	}
	
	/**
	 * 메시지 파라메터를 변경한다
	 * @param messageParams 메시지 파라메터
	 */
	public void setMessageParams( String[] messageParams )
	{
		this.messageParams = messageParams;
	}
	
	/**
	* HealthCheckResult를 문자열로 변환한다.
	*/
	@Override
	public String toString( )
	{
		// 512 is only the starting capacity; the writer grows as needed.
		StringWriter stringWriter = new StringWriter( 512 );
		PrintWriter writer = new PrintWriter( stringWriter );
		
		writer.println( "  timeStamp : " + timeStamp );
		writer.println( "  serviceId : " + serviceId );
		writer.println( "  healthState : " + healthState );
		writer.println( "  messageId : " + messageId );
		// Parameters are joined with no separator, so {"a", "b"} prints as "ab"; a null array
		// prints as an empty string.
		String params = "";
		if (messageParams != null) {
			for ( int i = 0; i < messageParams.length; i++ ) {
				params = params + messageParams[i];
			}
		}
		writer.println( "  messageParams : " + params );
		
		return stringWriter.toString( );
	}
}
