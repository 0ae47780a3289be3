/*
 * Unchecked business exception that forwards to BaseRuntimeException, including two constructors
 * that carry an additional message alongside the main one.
 */
package brariza.framework.core.exception;

/**
 * 업무 로직에서 발생하는 예외
 */
public class BizRuntimeException extends BaseRuntimeException
{
	private static final long serialVersionUID = -1741315333687890319L;

	public BizRuntimeException(String messageId)
	{
		super(messageId);
	}

	public BizRuntimeException(String messageId, String[] messageParams)
	{
		super(messageId, messageParams);
	}
	
	public BizRuntimeException(String messageId, Throwable throwable)
	{
		super(messageId, throwable);
	}
	
	public BizRuntimeException(String messageId, String[] messageParams, Throwable throwable)
	{
		super(messageId, messageParams, throwable);
	}

	/**
	 * The additionalMessage text is stored as given, so getAdditionalMessage returns it without
	 * running any convertor.
	 */
	public BizRuntimeException(String messageId, String[] messageParams, Throwable throwable,String additionalMessage)
	{
		super(messageId, messageParams, throwable,additionalMessage);
	}	
	
	/**
	 * Here the additional message is kept as an ID plus parameters and is converted only when
	 * getAdditionalMessage is first called, then cached.
	 */
	public BizRuntimeException(String messageId, String[] messageParams, Throwable throwable,String additionalMessageId,String[] additionalMessageParams)
	{
		super(messageId, messageParams, throwable,additionalMessageId,additionalMessageParams);
	}	

	
	
}
