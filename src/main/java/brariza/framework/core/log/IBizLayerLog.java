package brariza.framework.core.log;

import brariza.framework.core.biz.IBizUnit;
import brariza.framework.core.data.IOnlineContext;
import brariza.framework.core.data.IValueObject;

/**
 * <h3>서비스 로그 표준 Interface</h3>
 * 
 * <p>
 * 서비스 처리 로그에 기록하기 위한 표준 Interface.
 * </p>
 */
public interface IBizLayerLog extends ILog{
    /**
     * 서비스 로그를 기록하는 메소드
     * 
     * @param requestId 거래 ID
     * @param layerId 레이어 ID
     * @param aServiceId 비즈니스 유닛
     * @param aMethodName 메소드 명
     * @param aInValueObject 입력 ValueObject
     * @param aOutValueObject 출력 ValueObject
     * @param aOnlineContext 온라인 컨텍스트
     * @param throwable 예외
     */    
    public void log(String requestId, String layerId, IBizUnit aServiceId, String aMethodName, IValueObject aInValueObject, IValueObject aOutValueObject, IOnlineContext aOnlineContext, Throwable throwable);
}
