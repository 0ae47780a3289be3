package brariza.framework.core.exception;

import brariza.framework.core.prototype.IMessageCoded;

/**
 * 필드 단위의 에러 정보를 접근하는 인터페이스
 */
public interface IFieldError extends IMessageCoded
{
	/**
	 * The message id and params come from IMessageCoded, so a convertor can format them.
	 */
	public String getRecordSetId();

	public String getRecordId();

	public String getFieldId();

	public String getRejectedValue();

}
