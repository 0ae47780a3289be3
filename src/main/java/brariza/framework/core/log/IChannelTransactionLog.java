package brariza.framework.core.log;

import brariza.framework.core.data.IDataSet;
import brariza.framework.core.data.IOnlineContext;

/**
 * <h3>대외채널 연계정보 Interface</h3>
 * 
 * <p>
 * 대외채널과의 전문연계관련 정보를 로그로 기록하기 위한 Interface<br>
 * @see brariza.framework.core.log.impl.ChannelTransactionLog
 * 
 */
public interface IChannelTransactionLog {
    /**
     * 대외채널 연계부 요청정보를 기록하는 메소드
     * @param aOnlineContext 온라인 컨텍스트
     * @param requestDataStr 요청 데이타 문자열
     */	
	public void requestLog(IOnlineContext aOnlineContext, String requestDataStr);
	/**
	 * 대외채널 연계부 응답정보를 기록하는 메소드 <br>
	 * @param aOnlineContext 온라인 컨텍스트
	 * @param responseDataStr 응답데이타 문자열
	 */	
	public void responseLog(IOnlineContext aOnlineContext, String responseDataStr);
	/**
	 * 요청 및 응답 데이터셋을 기록하는 메소드
	 * @param onlineContext 온라인 컨텍스트
	 * @param requestDataStr 요청 데이터셋
	 * @param responseDataStr 응답 데이터셋
	 */	
    public void log(IOnlineContext onlineContext,IDataSet requestDataStr, IDataSet responseDataStr);
}
