package brariza.framework.core.validation;

import brariza.framework.core.check.CheckException;

/**
 * 입력값 검증(형식, 범위, 필수)에 실패했을 때의 예외.
 */
public class ValidationException extends CheckException
{
	private static final long serialVersionUID = -2581340719846035718L;

	public ValidationException(String messageId, String[] messageParams)
	{
		super(messageId, messageParams);
	}
}
