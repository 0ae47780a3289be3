package brariza.framework.core.log;

import brariza.framework.core.data.IOnlineContext;
import brariza.framework.core.data.IValueObject;

/**
 * <h3>거래이력 로그 기록 Interface</h3>
 * 
 * <p>
 * 거래이력 로그를 위한 Interface. <br>
 * @see brariza.framework.core.log.impl.TransactionLog
 */
public interface ITransactionLog {
    /**
     * 요청정보를 기록하는 메소드
     * @param aOnlineContext 온라인 컨텍스트
     * @param requestDataStr 요청데이타 문자열
     */	
	public void requestLog(IOnlineContext aOnlineContext, String requestDataStr);
	/**
	 * 응답정보를 기록하는 메소드 <br>
	 * @param aOnlineContext 온라인 컨텍스트
	 * @param responseDataStr 응답데이타 문자열
	 */	
	public void responseLog(IOnlineContext aOnlineContext, String responseDataStr);
	/**
	 * 요청 및 응답 데이터객체를 기록하는 메소드
	 * @param onlineContext 온라인 컨텍스트
	 * @param requestValueObject 요청데이타객체
	 * @param responseValueObject 응답데이타객체
	 */	
    public void log(IOnlineContext onlineContext,IValueObject requestValueObject, IValueObject responseValueObject);
}
