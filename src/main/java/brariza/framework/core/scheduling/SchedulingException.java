package brariza.framework.core.scheduling;

import brariza.framework.core.exception.BaseRuntimeException;

/**
 *  스케줄 관리용 예외
 */
public class SchedulingException extends BaseRuntimeException {
    /**
     * Fixed so that serialized instances stay compatible when this class is recompiled.
     */
    private static final long serialVersionUID = -5768186991564576409L;

    /**
     * 스케줄 관리용 예외를 생성한다.
     * @param messageCode 에러 메시지 코드
     */
    public SchedulingException(String messageCode) {
        // messageCode is handed to BaseRuntimeException unchanged; this class adds no state of its
        // own.
        super(messageCode);
    }

    /**
     * 스케줄 관리용 예외를 생성한다.
     * @param messageCode 에러 메시지 코드
     * @param messageParams 에러 메시지 파라미터
     */
    public SchedulingException(String messageCode,String[] messageParams){
           super(messageCode,messageParams);
    }
    
    /**
     * 스케줄 관리용 예외를 생성한다.
     * @param messageCode 에러 메시지 코드
     * @param throwable 예외
     */
    public SchedulingException(String messageCode,Throwable throwable){
        super(messageCode,throwable);
    }
    
    /**
     * 스케줄 관리용 예외를 생성한다.
     * @param messageCode 에러 메시지 코드
     * @param messageParams 에러 메시지 파라미터
     * @param throwable 예외
     */
    public SchedulingException(String messageCode,String[] messageParams,Throwable throwable){
        // Code, parameters and cause all go to the base class, so the cause stays in the chain.
        super(messageCode,messageParams,throwable);
    }

}
