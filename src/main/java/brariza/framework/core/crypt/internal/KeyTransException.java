package brariza.framework.core.crypt.internal;

/**
 * 암호화 키와 문자열 사이의 변환에 실패했을 때 발생한다.
 */
public class KeyTransException extends Exception {
	private static final long serialVersionUID = 1L;

	public KeyTransException(Throwable cause) {
		super(cause);
	}
}
