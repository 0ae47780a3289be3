package brariza.framework.integration.db;

import brariza.framework.core.exception.FwkRuntimeException;

/**
 * 업무 수행 결과 데이터베이스의 변화가 없는 예외 상황에 쓰는 예외이다.
 * 
 */
public class NoRecordAffectedException extends FwkRuntimeException {

    private static final long serialVersionUID = 8007827854815196146L;

    /**
     * Used only by the no-argument constructor; the other constructors take the caller's code
     * instead.
     */
    private static final String MESSAGE_ID = "SKFE4005";

    /**
     * No Record Affected Exception 객체의 생성자. 기본 메시지로 메시지 객체를 생성한다.
     * 
     */
    public NoRecordAffectedException() {
        super(MESSAGE_ID);
    }

    /**
     * NoRecordAffectedException 객체의 생성자.
     * 
     * @param messageCode
     *            메시지 코드
     */
    public NoRecordAffectedException(String messageCode) {
        super(messageCode);
    }

    /**
     * NoRecordAffectedException 객체의 생성자.
     * 
     * @param messageCode
     *            메시지 코드
     * @param messageParams
     *            메시지 파라미터 값들의 배열
     */
    public NoRecordAffectedException(String messageCode, String[] messageParams) {
        // The params fill in the message for the given code; this constructor has no default code.
        super(messageCode, messageParams);
    }
}
