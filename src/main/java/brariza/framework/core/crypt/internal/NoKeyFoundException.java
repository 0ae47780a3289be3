package brariza.framework.core.crypt.internal;

/**
 * 저장된 암호화 키를 찾지 못했을 때 발생한다.
 */
public class NoKeyFoundException extends Exception {
	private static final long serialVersionUID = 1L;

	public NoKeyFoundException() {
		super("No crypto key found.");
	}
}
