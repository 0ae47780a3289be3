/*
 * Holder that locates an error by record set, record and field ID plus a type matching the
 * IExceptionCursor TYPE_ constants; it has no setters, so values fixed at construction never
 * change.
 */
package brariza.framework.core.exception;

public class ExceptionCursor implements IExceptionCursor
{
	private String recordId = null;

	private String recordSetId = null;

	private String fieldId = null;

	private int type = 2;

	/**
	 * Argument order is record set, record, field, which differs from the order of the field
	 * declarations.
	 */
	public ExceptionCursor(String recordSetId, String recordId, String fieldId, int type)
	{
		this.recordId = recordId;
		this.recordSetId = recordSetId;
		this.fieldId = fieldId;
		this.type = type;
	}

	/**
	 * 레코드 Id 반환 .
	 */
	public String gerRecordId()
	{
		return recordId;
	}

	public String getFieldId()
	{
		return fieldId;
	}

	/**
	 * 레코드셋 Id 반환 .
	 */
	public String getRecordSetId()
	{
		return recordSetId;
	}

	/**
	 * 오류 타입 .
	 */
	public int getType()
	{
		return type;
	}
}
