package brariza.framework.core.log;

import brariza.framework.core.data.IOnlineContext;

/**
 * <h3>접속 로그 표준 Interface</h3>
 * 
 * <p>
 * 접속 로그 처리 표준 Interface.
 * </p>
 * 
 * 각 접속 이력정보(로그인, 로그아웃, 접속실패, 세션만료)들을 로그에 기록하기 위해 사용되는 인터페이스. <br>
 * 구분값으로 AccessLogStatus 를 사용한다. <br>
 * 
 * <ul>
 *     <li>로그인 : AccessLogStatus.LOGIN</li>
 *     <li>로그아웃 : AccessLogStatus.LOGOUT</li>
 *     <li>로그인 실패 : AccessLogStatus.LOGIN_FAIL</li>
 *     <li>세션만료 : AccessLogStatus.TIMEOUT</li>
 * 		<pre>
 *  		<code>
 *      <Strong>사용법</Strong>  
 * 			IAccessLog accessLog = (IAccessLog)AuditManager.getAccessLog();
 * 		
 *  		accessLog.log(new AccessLogStatus(AccessLogStatus.LOGIN), onlineContext, remoteAddr);
 * 		
 *  		accessLog.log(new AccessLogStatus(AccessLogStatus.LOGOUT), onlineContext, remoteAddr);
 * 		
 *  		accessLog.log(new AccessLogStatus(AccessLogStatus.LOGIN_FAIL), onlineContext, remoteAddr);
 * 		
 *  		accessLog.log(new AccessLogStatus(AccessLogStatus.TIMEOUT), onlineContext, remoteAddr);
 *  		</code>
 *      </pre>
 * </ul>
 * @see brariza.framework.core.log.AccessLogStatus
 */
public interface IAccessLog extends ILog{
	
	/**
	 * 접속 로그에 기록하는 메소드
	 * @param aStatus 접속정보 구분(AccessLogStatus 클래스)
	 * @param aOnlineContext 온라인 컨텍스트
	 * @param aRemoteAddr 원격 접속 주소
	 */
    public void log(AccessLogStatus aStatus, IOnlineContext aOnlineContext, String aRemoteAddr);
}
