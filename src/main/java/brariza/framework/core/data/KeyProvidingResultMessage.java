/*
 * A ResultMessage that also carries a status key string fixed at construction; all other state and
 * behavior is inherited unchanged.
 */
package brariza.framework.core.data;

/**
 * 뷰 키(SUCCESS/FAIL 대신 쓸 키)를 직접 정하는 결과 메시지.
 */
public class KeyProvidingResultMessage extends ResultMessage
{
	private static final long serialVersionUID = 4528175839046512839L;

	/**
	 * Set only in the constructor; there is no setter.
	 */
	private String statusKey;

	public KeyProvidingResultMessage(String statusKey, int status, String messageId, String[] messageParams,
			Throwable throwable) {
		super(status, messageId, messageParams, throwable);
		this.statusKey = statusKey;
	}

	public String getStatusKey() {
		return statusKey;
	}
}
