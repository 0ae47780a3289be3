/*
 * Abstract framework exception that adds, to the message data of FwkException, the location of a
 * record-level error and the rejected value.
 */
package brariza.framework.core.exception;

public abstract class RecordException extends FwkException
{
	/**
	 * Record set ID, record ID and rejected value start null, and no constructor sets them, so
	 * callers must use the setters after construction for them to be reported.
	 */
	protected String recordSetId = null;

	protected String recordId = null;

	protected String rejectedValue = null;

	public RecordException(String messageId)
	{
		super(messageId);
	}

	public RecordException(String messageId, String[] messageParams)
	{
		super(messageId, messageParams);
	}

	public RecordException(String messageId, Throwable throwable)
	{
		super(messageId, throwable);
	}

	public RecordException(String messageId, String[] messageParams, Throwable throwable)
	{
		super(messageId, messageParams, throwable);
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

	public void setRecordId(String recordId)
	{
		this.recordId = recordId;
	}

	public void setRecordSetId(String recordSetId)
	{
		this.recordSetId = recordSetId;
	}

	public void setRejectedValue(String rejectedValue)
	{
		this.rejectedValue = rejectedValue;
	}
}
