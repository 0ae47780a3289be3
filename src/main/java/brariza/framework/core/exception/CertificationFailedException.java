/*
 * Checked exception for a failed authentication step, built on FwkException and so on
 * BaseException; constructors only forward message ID, parameters and cause, leaving the displayed
 * text to ExceptionMessageConvertorManager at the first getMessage call.
 */
package brariza.framework.core.exception;

/**
 * 인증 실패 예외
 */
public class CertificationFailedException extends FwkException
{
	private static final long serialVersionUID = 5110068136039330446L;

	public CertificationFailedException(String messageId )
	{
		super(messageId);
	}

	public CertificationFailedException(String messageId, String[] messageParams)
	{
		super(messageId, messageParams);
	}

	public CertificationFailedException(String messageId, Throwable throwable)
	{
		super(messageId, throwable);
	}

	public CertificationFailedException(String messageId, String[] messageParams, Throwable throwable)
	{
		super(messageId, messageParams, throwable);
	}
}
