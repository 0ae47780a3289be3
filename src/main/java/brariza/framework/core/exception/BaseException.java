package brariza.framework.core.exception;

import brariza.framework.core.prototype.IMessageCoded;

/**
 * 메시지코드를 가질수 있는 Exception
 */
public class BaseException extends Exception implements IMessageCoded
{
	private static final long serialVersionUID = 522147474726441162L;

	protected String messageId = null;

	protected String[] messageParams = null;

	protected String serviceName = null;

	protected String methodName = null;

	protected IExceptionCursor exceptionCursor = null;

	/**
	 * 생성자 .
	 * @param messageId 메시지 ID
	 */
	public BaseException(String messageId)
	{
		this(messageId, null, null);
	}

	/**
	 * 생성자 .
	 * @param messageId 메시지 ID
	 * @param messageParams 메시지 인수
	 */
	public BaseException(String messageId, String[] messageParams)
	{
		this(messageId, messageParams, null);
	}

	/**
	 * 생성자 .
	 * @param messageId 메시지 ID
	 * @param throwable 원인되는 Throwable
	 */
	public BaseException(String messageId, Throwable throwable)
	{
		this(messageId, null, throwable);
	}

	/**
	 * 생성자 .
	 * @param messageId 메시지 ID
	 * @param messageParams 메시지 인수
	 * @param throwable 원인되는 Throwable
	 */
	public BaseException(String messageId, String[] messageParams, Throwable throwable)
	{
		// Throwable keeps the raw message id as its own message, but getMessage is overridden
		// below, so callers and toString see the converted text instead.
		super(messageId, throwable);
		this.messageId = messageId;
		this.messageParams = messageParams;
	}

	/**
	 * 메시지 ID 반환 .
	 * @return 메시지 ID
	 */
	public String getMessageId()
	{
		return this.messageId;
	}

	/**
	 * 메시지 인수 반환
	 * @return 메시지 인수
	 */
	public String[] getMessageParams()
	{
		return this.messageParams;
	}

	/**
	 * 원인되는 Throwable 반환
	 * @return 원인되는 Throwable
	 */
	public Throwable getThrowable()
	{
		return super.getCause();
	}

	/**
	 * 출력 대상 메시지를 반환
	 */
	public String getMessage()
	{
		// Converted on the first call and cached. A convertor registered later will not change a
		// message that has already been built.
		if (detailMessage == null)
			detailMessage = ExceptionMessageConvertorManager.getMessage(this);
		
		return detailMessage;
	}

	/**
	 * 발생 Biz 서비스명 반환.
	 * @return 발생 Biz 서비스명
	 */
	public String getBizServiceName()
	{
		return this.serviceName;
	}

	/**
	 * 발생 Biz 메소드명 반환.
	 * @return 발생 Biz 메소드명
	 */
	public String getBizMethodName()
	{
		return this.methodName;
	}

	/**
	 * 발생 Biz 서비스명 설정.
	 * @param serviceName 발생 Biz 서비스명
	 */
	public void setBizServiceName(String serviceName)
	{
		this.serviceName = serviceName;
	}

	/**
	 * 발생 Biz 메소드명 설정.
	 * @param methodName 발생 Biz 메소드명
	 */
	public void setBizMethodName(String methodName)
	{
		this.methodName = methodName;
	}
	
	/**
	 * Where on screen the error occurred. It is null unless setExceptionCursor has been called.
	 */
	public IExceptionCursor getExceptionCursor()
	{
		return exceptionCursor;
	}

	public void setExceptionCursor(IExceptionCursor exceptionCursor)
	{
		this.exceptionCursor = exceptionCursor;
	}


	/**
	 * Cache for getMessage. Null means the message id has not been converted yet.
	 */
	protected String detailMessage;

	

}
