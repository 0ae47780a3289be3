package brariza.framework.core.exception;

import brariza.framework.core.prototype.IMessageCoded;

/**
 * 예외발생시 메시지를 반환한다.
 * 등록된 IExceptionMessageConvertor로 변환하며 ,
 * 등록되어있지 않거나 변환에 실패할 경우 ExceptionMessageConvertor의 문자열을 반환한다. 
 */
public final class ExceptionMessageConvertorManager
{

	private static IExceptionMessageConvertor DEFAULT_INSTANCE = new ExceptionMessageConvertor();
	/**
	 * Null until register is called. Passing null to register restores default-only behaviour.
	 */
	private static IExceptionMessageConvertor CONFIGURED_INSTANCE;

	/**
	 * IExceptionMessageConvertor를 등록한다.
	 */
	public static void register(IExceptionMessageConvertor convertor) {
		CONFIGURED_INSTANCE = convertor;
	}

	
	/**
	 * 예외발생시 출력할 메시지를 반환한다.
	 */
	public static String getMessage(IMessageCoded messageCode)
	{
		if(CONFIGURED_INSTANCE != null){
			try{
				// Any Exception thrown by the registered convertor falls back to the default
				// format. Errors still propagate.
				return CONFIGURED_INSTANCE.convert(messageCode);
				
			}catch(Exception ex){
				//DEFAULT_INSTANCE를 사용하도록한다.
			}
		}
		return DEFAULT_INSTANCE.convert(messageCode);
		
	}

}
