/*
 * Checked exception for business logic failures; each constructor passes its message ID, optional
 * parameters and optional cause straight to BaseException, whose getMessage builds the text lazily
 * through ExceptionMessageConvertorManager.
 */
package brariza.framework.core.exception;

/**
 * 업무 로직에서 발생하는 예외
 */
public class BizException extends BaseException
{
	private static final long serialVersionUID = -5768186991564576409L;

	public BizException(String messageId)
	{
		super(messageId);
	}

	public BizException(String messageId, String[] messageParams)
	{
		super(messageId, messageParams);
	}

	public BizException(String messageId, Throwable throwable)
	{
		super(messageId, throwable);
	}

	public BizException(String messageCode, String[] messageParams, Throwable th)
	{
		super(messageCode, messageParams, th);
	}


}
