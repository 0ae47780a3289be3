/*
 * Checked exception for invalid configuration values; callers either supply their own message code
 * or use the constructor that fills in MESSAGE_ID.
 */
package brariza.framework.core.exception;

/**
 * 잘못된 설정값일 경우
 */
public class WrongConfigurationException extends FwkException
{
	private static final long serialVersionUID = -1741655107761021220L;
	public static final String MESSAGE_ID = "SKFS1002";

	public WrongConfigurationException(String messageCode, String[] messageParams, Throwable th)
	{
		super(messageCode, messageParams, th);
	}

	/**
	 * Uses MESSAGE_ID as the message code.
	 */
	public WrongConfigurationException(String[] messageParams, Throwable th)
	{
		super(MESSAGE_ID, messageParams, th);
	}
}
