package brariza.framework.integration.db;

import brariza.framework.core.exception.FwkRuntimeException;

/**
 * 조회 조건과 매치되는 데이터가 없는 예외 상황에 쓰는 예외이다.
 * 
 */
public class NoRecordFoundException extends FwkRuntimeException {

    private static final long serialVersionUID = -7037498628919664308L;
    /**
     * Used only by the no-argument constructor; the other constructors replace it with the
     * caller's code.
     */
    private static final String MESSAGE_ID = "SKFE4003";
    
    /**
     * 생성자
     */
    public NoRecordFoundException() {
        super(MESSAGE_ID);
    }
    
    /**
     * 생성자
     * @param messageCode 에러코드 
     */
    public NoRecordFoundException(String messageCode) {
        super(messageCode);
    }

    /**
     * 생성자
     * @param messageCode 에러코드
     * @param messageParams 메시지 파라미터
     */
    public NoRecordFoundException(String messageCode, String[] messageParams) {
        super(messageCode, messageParams);
    }
}
