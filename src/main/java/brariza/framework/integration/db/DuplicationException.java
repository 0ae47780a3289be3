package brariza.framework.integration.db;

import brariza.framework.core.exception.DataException;

/**
 * DMBS 처리 중 중복 오류로 발생하는 예외이다.
 * 
 */
public class DuplicationException extends DataException {

    /**
     * serialVersionUID
     */
    private static final long serialVersionUID = 2883200037897182507L;

    /** 이 예외 객체 생성시 사용할 Message ID, SKFE4001 */
    private static final String MESSAGE_ID = "SKFE4001";

    /**
     * 중복 예외 생성자
     */
    public DuplicationException() {
        // Constructors that take no message ID fall back to SKFE4001.
        super(MESSAGE_ID);
    }

    /**
     * 중복 예외 생성자
     * 
     * @param messageId
     *            메시지 ID
     */
    public DuplicationException(String messageId) {
        super(messageId);
    }

    /**
     * 중복 예외 생성자
     * 
     * @param messageId
     *            메시지 ID
     * @param cause
     *            근본원인 예외 객체
     */
    public DuplicationException(String messageId, Throwable cause) {
        super(messageId, cause);
    }

    /**
     * 중복 예외 생성자
     * 
     * @param messageId
     *            메시지 ID
     * @param messageParams
     *            메시지 파라미터 리스트
     * @param cause
     *            근본원인 예외 객체
     */
    public DuplicationException(String messageId, String[] messageParams, Throwable cause) {
        super(messageId, messageParams, cause);
    }

    /**
     * 중복 예외 생성자
     * 
     * @param cause
     *            근본원인 예외 객체
     */
    public DuplicationException(Throwable cause) {
        // Keeps the cause but uses the default SKFE4001 rather than an ID from the cause.
        super(MESSAGE_ID, cause);
    }

    /**
     * 메시지 문자열을 설정한다.
     * 
     * @param messageId
     *            메시지 ID
     * 
     * @param messageParams
     *            메시지 파라미터 리스트 (문자열 형태)
     */
    public void setMessage(String messageId, String[] messageParams) {
        // The ID and params are replaced together, and detailMessage is cleared, so none of them
        // keeps a value from the previous ID.
        this.messageId = messageId;
        this.messageParams = messageParams;
        this.detailMessage = null;
    }

}
