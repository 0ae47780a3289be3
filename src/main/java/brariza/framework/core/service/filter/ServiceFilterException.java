package brariza.framework.core.service.filter;

import brariza.framework.core.exception.BaseException;

public class ServiceFilterException extends BaseException {

	private static final long serialVersionUID = 3946262942524181494L;
	/**
	 * Held apart from the cause so a filter failure can still expose the business service's own
	 * throwable. It stays null unless the four-argument constructor is used.
	 */
	private Throwable originalServiceThrowable;

    /**
     * 생성자
     * @param throwable throwable
     */
    public ServiceFilterException(Throwable throwable) {
        // This form always reports the fixed message id SKFS4040 with the given throwable as its
        // cause.
        super("SKFS4040", throwable);
    }

    /**
     * 생성자
     * @param messageId messageId
     * @param messageParams messageParams
     * @param throwable throwable
     */
    public ServiceFilterException(String messageId, String[] messageParams, Throwable throwable) {
        super(messageId, messageParams, throwable);
    }

    /**
     * ServiceFilterException 생성자.
     * @param messageId
     * @param messageParams
     * @param throwable
     * @param originalServiceThrowable
     */
    public ServiceFilterException(String messageId, String[] messageParams, Throwable throwable,
    		Throwable originalServiceThrowable) {
		super(messageId, messageParams, throwable);
		this.originalServiceThrowable=originalServiceThrowable;
	}

    /**
     * 원본 서비스의 Throwable 반환
     * @return the originalServiceThrowable
     */
	public Throwable getOriginalServiceThrowable() {
		return this.originalServiceThrowable;
	}
}
