package brariza.framework.core.exception;

import brariza.framework.core.prototype.IMessageCoded;

/**
 * 메시지코드를 가질수 있는 RuntimeException
 */
public class BaseRuntimeException extends RuntimeException implements IMessageCoded
{
	private static final long serialVersionUID = 522147474726441162L;

	protected String[] messageParams = null;

	protected String messageId = null;

	protected String serviceName = null;

	protected String methodName = null;

	protected IExceptionCursor exceptionCursor = null;

	/**
	 * Cache for getMessage, filled on the first call and reused after that.
	 */
	protected String detailMessage;
	
	/**
	 * A second message, resolved separately from messageId by getAdditionalMessage.
	 */
	protected String additionalMessageId;
	protected String[] additionalMessageParams;
	protected String detailAdditionalMessage;

	
	/**
	 * 생성자 .
	 * @param messageId 메시지 코드
	 */
	public BaseRuntimeException(String messageId)
	{
		this(messageId, null, null);
	}

	/**
	 * 생성자 .
	 * @param messageId 메시지 코드
	 * @param messageParams 메시지 인수
	 */
	public BaseRuntimeException(String messageId, String[] messageParams)
	{
		this(messageId, messageParams, null);
	}

	/**
	 * 생성자 .
	 * @param messageId 메시지 코드
	 * @param throwable 원인되는 Throwable
	 */
	public BaseRuntimeException(String messageId, Throwable throwable)
	{
		this(messageId, null, throwable);
	}

	/**
	 * 생성자 .
	 * @param messageId 메시지 코드
	 * @param messageParams 메시지 인수
	 * @param throwable 원인되는 Throwable
	 */
	public BaseRuntimeException(String messageId, String[] messageParams, Throwable throwable)
	{
		super(messageId, throwable);
		this.messageId = messageId;
		this.messageParams = messageParams;
	}
	
	
	/**
	 * 생성자 .
	 * @param messageId 메시지 코드
	 * @param messageParams 메시지 인수
	 * @param throwable 원인되는 Throwable
	 * @param additionalMessage : 메시지코드를 변환하지 않고 즉시 메시지로 사용함
	 */
	public BaseRuntimeException(String messageId, String[] messageParams, Throwable throwable,String additionalMessage)
	{
		// additionalMessage is returned as is by getAdditionalMessage. It is never passed through
		// a convertor.
		super(messageId, throwable);
		this.messageId = messageId;
		this.messageParams = messageParams;
		this.detailAdditionalMessage=additionalMessage;
	}

	/**
	 * 생성자 .
	 * @param messageId 메시지 코드
	 * @param messageParams 메시지 인수
	 * @param throwable 원인되는 Throwable
	 */
	public BaseRuntimeException(String messageId, String[] messageParams, Throwable throwable,String additionalMessageId,String[] additionalMessageParams)
	{
		// The additional id and params are converted on the first getAdditionalMessage call, not
		// here.
		super(messageId, throwable);
		this.messageId = messageId;
		this.messageParams = messageParams;
		
		this.additionalMessageId=additionalMessageId;
		this.additionalMessageParams=additionalMessageParams;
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
		// Converted once and cached, the same way as in BaseException.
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
	
	public IExceptionCursor getExceptionCursor()
	{
		return exceptionCursor;
	}

	public void setExceptionCursor(IExceptionCursor exceptionCursor)
	{
		this.exceptionCursor = exceptionCursor;
	}
 
	public String getAdditionalMessageId() {
		return additionalMessageId;
	}

	public void setAdditionalMessageId(String additionalMessageId) {
		this.additionalMessageId = additionalMessageId;
	}

	public String[] getAdditionalMessageParams() {
		return additionalMessageParams;
	}

	public void setAdditionalMessageParams(String[] additionalMessageParams) {
		this.additionalMessageParams = additionalMessageParams;
	}

	
	/**
	 * 부가적인 정보를 반환
	 * detailAdditionalMessage가 설정되어있으면 반환하고 , 없다면 메시지코드로 부터 생성한다.
	 */
	public String getAdditionalMessage() {
		// With no text, id or params, this still builds a string. With the default convertor it is
		// "null\n messageParams : {}".
		if(detailAdditionalMessage==null){
			// The fields are read at conversion time. Once the text is cached, later changes to
			// the id or params have no effect.
			detailAdditionalMessage = ExceptionMessageConvertorManager.getMessage(new IMessageCoded(){
				private static final long serialVersionUID = 1L;
				public String getMessageId() {
					return additionalMessageId;
				}
				public String[] getMessageParams() {
					return additionalMessageParams;
				}
			});
		}
		return detailAdditionalMessage;
	}
	
	/**
	 * Replaces the cached text. Setting null makes the next getAdditionalMessage build it again
	 * from the id and params.
	 */
	public void setAdditionalMessage(String detailAdditionalMessage) {
		this.detailAdditionalMessage = detailAdditionalMessage;
	}

	
	 
}
