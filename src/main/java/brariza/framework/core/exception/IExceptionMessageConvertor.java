package brariza.framework.core.exception;

import brariza.framework.core.prototype.IMessageCoded;

/**
 * 예외발생 메시지를 반환하기위한 컨버터
 */
public interface IExceptionMessageConvertor
{

	/**
	 * 반환할 예외메시지를 생성함
	 */
	String convert(IMessageCoded messageCode);
}
