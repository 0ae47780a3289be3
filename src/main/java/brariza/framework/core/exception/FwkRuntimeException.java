/*
 * Unchecked counterpart of FwkException built on BaseRuntimeException; its constructors forward
 * message ID, parameters and cause, and none of them set an additional message, which can then
 * come only from the inherited setters.
 */
package brariza.framework.core.exception;

/**
 * 
 * 프레임워크 관련 예외
 */
public class FwkRuntimeException extends BaseRuntimeException
{
	private static final long serialVersionUID = -941865134501110102L;

	public FwkRuntimeException(String messageId)
	{
		super(messageId);
	}

	public FwkRuntimeException(String messageId, String[] messageParams)
	{
		super(messageId, messageParams);
	}

	public FwkRuntimeException(String messageId, Throwable throwable)
	{
		super(messageId, throwable);
	}

	public FwkRuntimeException(String messageId, String[] messageParams, Throwable throwable)
	{
		super(messageId, messageParams, throwable);
	}
}
