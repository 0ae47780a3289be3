package brariza.framework.core.log;

import brariza.framework.core.data.IOnlineContext;
import brariza.framework.core.exception.BaseException;
import brariza.framework.core.exception.BaseRuntimeException;

/**
 * <h3>처리중 오류 표준 Interface</h3>
 * 
 * <p>
 * 처리중 오류 로그에 기록하기 위한 표준 Interface.
 * </p>
 */
public interface IErrorLog {

    
    /**
     * 비즈니스 Exception 정보와 onlineContext 정보를 오류 로그에 기록하는 메소드
     * 
     * @param aOnlineContext 온라인 컨텍스트
     * @param aLogCategory 오류 발생 위치 구분
     * @param aObjectMsg 오류메시지
     * @param aThrow 예외처리
     */
    public void logBizEx(IOnlineContext aOnlineContext, ErrorLogCategory aLogCategory, String aObjectMsg, Throwable aThrow);

    
    /**
     * BaseException 정보와 onlineContext 정보를 오류 로그에 기록하는 메소드
     * 
     * @param aOnlineContext 온라인 컨텍스트
     * @param aLogCategory 오류 발생 위치 구분
     * @param aObjectMsg 오류메시지
     * @param aThrow 예외처리
     */
    public void logBaseException(IOnlineContext aOnlineContext, ErrorLogCategory aLogCategory, String aObjectMsg, BaseException aThrow);


    /**
     * BaseRuntimeException 정보와 onlineContext 정보를 오류 로그에 기록하는 메소드
     * 
     * @param aOnlineContext 온라인 컨텍스트
     * @param aLogCategory 오류 발생 위치 구분
     * @param aObjectMsg 오류메시지
     * @param aThrow 예외처리
     */
    public void logBaseRuntimeException(IOnlineContext aOnlineContext, ErrorLogCategory aLogCategory, String aObjectMsg, BaseRuntimeException aThrow);

    
    /**
     * 명시적으로 사용자 정의 Exception을 등록할 경우에 사용하며, 등록된 정보와 onlineContext 정보를 오류 로그에 기록한다.
     * 
     * @param aOnlineContext 온라인 컨텍스트
     * @param aClassName 오류가 발생한 ClassName
     * @param aParameters 오류 발생시 Parameter배열
     * @param aLogCategory 오류 발생 위치 구분
     * @param aObjectMsg 오류메시지
     * @param aThrow 예외처리
     */
    public void log(IOnlineContext aOnlineContext, String aClassName, String[] aParameters, ErrorLogCategory aLogCategory, String aObjectMsg, Throwable aThrow);


    /**
     * 예외 없이 사용자가 명시적으로 오류 정보를 등록할 경우에 사용하며, 등록된 정보와 onlineContext 정보를 오류 로그에 기록한다.
     * @param aOnlineContext 온라인 컨텍스트
     * @param aClassName 오류가 발생한 ClassName
     * @param aParameters 오류 발생시 Parameter배열
     * @param aLogCategory 오류 발생 위치 구분
     * @param aObjectMsg 오류메시지
     */
    public void log(IOnlineContext aOnlineContext, String aClassName, String[] aParameters, ErrorLogCategory aLogCategory, String aObjectMsg);


    
}
