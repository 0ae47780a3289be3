/*
 * Unchecked system-level exception; its constructors take a message code and forward it, with
 * optional parameters and cause, to BaseRuntimeException, which keeps it as the message ID and
 * converts it to text on the first getMessage call.
 */
package brariza.framework.core.exception;

/**
 * 시스템 예외 클래스(RuntimeException). 
 * BaseRuntimeException 클래스를 상속받는다.
 */
public class SystemRuntimeException extends BaseRuntimeException
{
	private static final long serialVersionUID = 9065623096554204568L;

	public SystemRuntimeException(String messageCode)
	{
		super(messageCode);
	}

	public SystemRuntimeException(String messageCode, String[] messageParams)
	{
		super(messageCode, messageParams);
	}

	public SystemRuntimeException(String messageCode, Throwable throwable)
	{
		super(messageCode, throwable);
	}

	public SystemRuntimeException(String messageCode, String[] messageParams, Throwable throwable)
	{
		super(messageCode, messageParams, throwable);
	}
}
