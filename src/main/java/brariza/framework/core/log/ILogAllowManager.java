package brariza.framework.core.log;

import brariza.framework.core.data.IOnlineContext;

/**
 * <h3>로그 허용 관리 Interface</h3>
 * 
 * <p>
 * 로그 기록 허용 매니저(logAllowManager)에서 구현해야 할 내용을 정의한 Interface
 */
public interface ILogAllowManager {
	
	/**
     * 로그 기록 허용여부 설정 메소드
     * @param aOnlineContext 온라인 컨텍스트
     */
	public void setAllowed(IOnlineContext aOnlineContext);
	
}
