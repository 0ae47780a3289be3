/*
 * Unchecked exception that stops a business flow; its four constructors forward to
 * BaseRuntimeException, so the message text is built on the first getMessage call, and none of
 * them set an additional message.
 */
package brariza.framework.core.exception;

/**
 * 업무 로직의 흐름을 중지시키는 예외
 */
public class BizInturruptedException extends BaseRuntimeException
{
	private static final long serialVersionUID = -1741315333687890319L;

	public BizInturruptedException(String messageId)
	{
		super(messageId);
	}

	public BizInturruptedException(String messageId, String[] messageParams)
	{
		super(messageId, messageParams);
	}
	
	public BizInturruptedException(String messageId, Throwable throwable)
	{
		super(messageId, throwable);
	}
	
	public BizInturruptedException(String messageId, String[] messageParams, Throwable throwable)
	{
		super(messageId, messageParams, throwable);
	}
}
