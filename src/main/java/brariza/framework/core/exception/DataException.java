/*
 * Unchecked data-processing exception that also records a vendor error code, taken from an
 * SQLException that ExceptionUtil finds in the cause.
 */
package brariza.framework.core.exception;

import java.sql.SQLException;

import brariza.framework.core.util.ExceptionUtil;

/**
 * 데이터 처리 예외 클래스(RuntimeException). 
 * BaseRuntimeException 클래스를 상속받는다.
 */
public class DataException extends BaseRuntimeException
{
	private static final long serialVersionUID = -6799569026154586894L;

	/**
	 * Stays -1 when no cause is given or no SQLException is found, so -1 means no database code is
	 * known.
	 */
	private int errorCode = -1;

	public DataException(String messageId, String[] messageParams, Throwable throwable)
	{
		super(messageId, messageParams, throwable);

		// Only the constructors that take a Throwable look for an SQLException; when the helper
		// returns null, the default is kept.
		SQLException sqle = ExceptionUtil.getBaseSQLException(throwable);
		if (sqle != null)
			this.errorCode = sqle.getErrorCode();
	}

	public DataException(String messageId, String[] messageParams)
	{
		super(messageId, messageParams);
	}

	public DataException(String messageId, Throwable throwable)
	{
		super(messageId, throwable);

		SQLException sqle = ExceptionUtil.getBaseSQLException(throwable);
		if (sqle != null)
			this.errorCode = sqle.getErrorCode();
	}

	public DataException(String messageId)
	{
		super(messageId);
	}

	public int getErrorCode()
	{
		return this.errorCode;
	}
	
	/**
	 * Protected so subclasses can replace the code after construction.
	 */
	protected void setErrorCode(int code)
	{
		this.errorCode = code;
	}
}
