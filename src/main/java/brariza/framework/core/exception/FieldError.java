/*
 * Value object describing one rejected field value: where it sits (record set, record, field), the
 * value itself, and the message ID and parameters used to report it. FieldErrors creates one per
 * rejectValue call, and because it implements IMessageCoded it can be passed to
 * ExceptionMessageConvertorManager.getMessage.
 */
package brariza.framework.core.exception;

/**
 * IFieldError의 기본 구현체
 */
public class FieldError implements IFieldError
{
	private static final long serialVersionUID = 6028646672959979222L;

	private String recordSetId = null;

	private String recordId = null;

	private String fieldId = null;

	private String rejectedValue = null;

	private String messageId = null;

	private String[] messageParams = null;

	/**
	 * Fields are set only here and there are no setters; the params array is stored as passed, not
	 * copied.
	 */
	public FieldError(String recordSetId, String recordId, String fieldId, String rejectedValue, String messageId, String[] messageParams)
	{
		this.recordSetId = recordSetId;
		this.recordId = recordId;
		this.fieldId = fieldId;
		this.rejectedValue = rejectedValue;
		this.messageId = messageId;
		this.messageParams = messageParams;
	}

	public String getFieldId()
	{
		return fieldId;
	}

	public String getRecordId()
	{
		return recordId;
	}

	public String getRecordSetId()
	{
		return recordSetId;
	}

	public String getRejectedValue()
	{
		return rejectedValue;
	}

	public String getMessageId()
	{
		return messageId;
	}

	public String[] getMessageParams()
	{
		return messageParams;
	}

}
