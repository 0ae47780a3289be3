/*
 * An exception for failed checks; each constructor hands its message id, optional message
 * parameters and optional cause unchanged to BaseException.
 */
package brariza.framework.core.check;

import brariza.framework.core.exception.BaseException;

/**
 * 체크 수행 중 발생하는 Exception.
 */
public class CheckException extends BaseException {
	private static final long serialVersionUID = -6969754093737502046L;

	public CheckException(String messageId) {
		super(messageId);
	}

	public CheckException(String messageId, String[] messageParams) {
		super(messageId, messageParams);
	}

	public CheckException(String messageId, String[] messageParams, Throwable throwable) {
		super(messageId, messageParams, throwable);
	}

	public CheckException(String messageId, Throwable throwable) {
		super(messageId, throwable);
	}
}
