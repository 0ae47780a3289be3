package brariza.framework.integration.db;

import brariza.framework.core.exception.BaseRuntimeException;

/**
 * 트랜잭션 Timeout인 경우에 발생하는 예외이다.
 * 
 */
public class TransactionTimeoutException extends BaseRuntimeException {

    /**
     * Unlike the other exceptions here, this one has no default message ID, so every constructor
     * needs an explicit code.
     */
    private static final long serialVersionUID = 5534258222493033568L;

    /**
     * TransactionTimeoutException 객체의 생성자.
     * 
     * @param messageCode
     *            메시지 코드
     */
    public TransactionTimeoutException(String messageCode) {
        super(messageCode);
    }

    /**
     * TransactionTimeoutException 객체의 생성자.
     * 
     * @param messageCode
     *            메시지 코드
     * @param messageParams
     *            메시지 파라미터 배열
     */
    public TransactionTimeoutException(String messageCode, String[] messageParams) {
        super(messageCode, messageParams);
    }

    /**
     * TransactionTimeoutException 객체의 생성자.
     * 
     * @param messageCode
     *            메시지 코드
     * @param cause
     *            근본원인 예외 객체
     */
    public TransactionTimeoutException(String messageCode, Throwable cause) {
        // Passes the code and the cause on unchanged; no message params are attached.
        super(messageCode, cause);
    }

    /**
     * TransactionTimeoutException 객체의 생성자.
     * 
     * @param messageCode
     *            메시지 코드
     * @param messageParams
     *            메시지 파라미터 배열
     * @param cause
     *            근본원인 예외 객체
     */
    public TransactionTimeoutException(String messageCode, String[] messageParams, Throwable cause) {
        super(messageCode, messageParams, cause);
    }
}
