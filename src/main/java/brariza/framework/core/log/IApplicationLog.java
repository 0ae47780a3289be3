package brariza.framework.core.log;

import brariza.framework.core.data.IOnlineContext;

/**
 * <h3>응용 로그 표준 Interface</h3>
 * 
 * <p>
 * 응용단 통계 로그에 기록하기 위한 표준 인터페이스.
 */
public interface IApplicationLog {
    /**
     * 응용 로그를 기록하는 메소드
     * @param aOnlineContext 온라인 컨텍스트
     */
    public void log(IOnlineContext aOnlineContext);
    
}
