/*
 * Collects field errors for one current position at a time: callers set the record set, record and
 * field with the setters, then each rejectValue call appends a FieldError stamped with that
 * position.
 */
package brariza.framework.core.exception;

import java.util.ArrayList;
import java.util.List;

/**
 * 복수개의 필드 에러를 관리한다.
 */
public class FieldErrors implements IFieldErrors
{
	private String recordSetId = null;

	private String recordId = null;

	private String fieldId = null;

	/**
	 * Raw list of FieldError objects, created empty in the constructor so the count and emptiness
	 * checks never see null.
	 */
	private List fieldErrors = null;

	public FieldErrors()
	{
		this.fieldErrors = new ArrayList();
	}

	public int getFieldErrorCount()
	{
		return this.fieldErrors.size();
	}

	/**
	 * Returns the live list, so a caller that modifies it changes this collection.
	 */
	public List getFieldErrors()
	{
		return this.fieldErrors;
	}

	public String getFieldId()
	{
		return this.fieldId;
	}

	public String getRecordId()
	{
		return this.recordId;
	}

	public String getRecordSetId()
	{
		return this.recordSetId;
	}

	public boolean hasFieldErrors()
	{
		return !this.fieldErrors.isEmpty();
	}

	/**
	 * The position is read at call time; changing it afterwards does not alter errors already
	 * added.
	 */
	public void rejectValue(String rejectedValue, String messageId, String[] messageParams)
	{
		this.fieldErrors.add(new FieldError(this.recordSetId, this.recordId, this.fieldId, rejectedValue, messageId, messageParams));
	}

	public void setFieldId(String fieldId)
	{
		this.fieldId = fieldId;
	}

	public void setRecordId(String recordId)
	{
		this.recordId = recordId;
	}

	public void setRecordSetName(String recordSetId)
	{
		this.recordSetId = recordSetId;
	}
}
