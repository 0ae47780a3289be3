/*
 * Checked framework-level exception extending BaseException; its constructors forward message ID,
 * parameters and cause unchanged, and RecordException and WrongConfigurationException build on it.
 */
package brariza.framework.core.exception;

/**
 * 
 * 프레임워크 관련 예외
 */
public class FwkException extends BaseException
{
	private static final long serialVersionUID = -1691570158317261087L;

	public FwkException(String messageId)
	{
		super(messageId);
	}

	public FwkException(String messageId, String[] messageParams)
	{
		super(messageId, messageParams);
	}

	public FwkException(String messageId, Throwable throwable)
	{
		super(messageId, throwable);
	}

	public FwkException(String messageId, String[] messageParams, Throwable throwable)
	{
		super(messageId, messageParams, throwable);
	}
}
