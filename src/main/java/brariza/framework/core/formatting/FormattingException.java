package brariza.framework.core.formatting;

import brariza.framework.core.check.CheckException;

/**
 * 데이터 포매팅시 예외가 발생하였을때 발생한다
 * <p/>
 * 
 */
public class FormattingException extends CheckException
{
	/**
	 * serial version UID
	 */
	private static final long serialVersionUID = -3074790584379592562L;

	/**
	 * 
	 * 메시지, 파라메터 지정하여 예외 생성
	 * 
	 * @param messageCode 메시지코드
	 * @param messageParams 전달인자
	 */
	public FormattingException(String messageCode, String[] messageParams)
	{
		// Used when only a message code and its parameters are known and there is no underlying
		// exception to keep.
		super(messageCode, messageParams);
	}

	/**
	 * 
	 * messageCode, messageParams, target 대상 exception으로 예외 생성
	 * 
	 * @param messageCode 메시지코드
	 * @param messageParams 전달인자
	 * @param cause 원본 예외
	 */
	public FormattingException(String messageCode, String[] messageParams, Throwable cause)
	{
		// Extends CheckException so the formatting manager, acting as a checker, can raise it. The
		// cause keeps the parse or script error that triggered it.
		super(messageCode, messageParams, cause);
	}
}
