package brariza.framework.core.prototype;

import java.io.Serializable;

/**
 * 메시지 ID, 메시지 파라미터를 가지는 객체가 구현하는 인터페이스.<br>
 * 예외, 메시지 객체 등.
 *
 */
public interface IMessageCoded extends Serializable {

	/**
	 * 메시지 ID 반환.
	 * @return 메시지 ID
	 */
	public String getMessageId();

	/**
	 * 메시지 파라미터 배열을 반환.
	 * @return 메시지 파라미터 배열
	 */
	public String[] getMessageParams();
}
