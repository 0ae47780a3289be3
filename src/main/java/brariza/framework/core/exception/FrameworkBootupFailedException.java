package brariza.framework.core.exception;

/**
 * BRARIZA 프레임워크를 시작할 수 없을 때 발생하는 예외
 */
public class FrameworkBootupFailedException extends FwkRuntimeException
{
	private static final long serialVersionUID = 6786701280303707438L;

	/**
	 * 생성자 .
	 */
	public FrameworkBootupFailedException()
	{
		// Always uses REGISTRY_NOT_INITIATED as the message id, with no params or cause.
		super(REGISTRY_NOT_INITIATED);
	}

	public static final String REGISTRY_NOT_INITIATED = "SKFS0001";
}
