package brariza.framework.core.log;

import brariza.framework.core.data.IOnlineContext;

/**
 * <h3>표현 로그 표준 Interface</h3>
 * 
 * <p>
 * 표현 처리 로그에 기록하기 위한 표준 Interface.
 * 업무의  상호작용 단에서 오류 발생 시 로그에 기록한다.
 * </p>
 */
public interface IFrontLayerLog{
    /**
     * 표현 서비스 로그를 기록하는 메소드
     * 
     * @param aOnlineContext 온라인 컨텍스트
     * @param aThrow 예외처리
     */        
    public void log(IOnlineContext aOnlineContext, Throwable aThrow);
}
