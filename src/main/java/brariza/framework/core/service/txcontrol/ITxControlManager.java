package brariza.framework.core.service.txcontrol;

import brariza.framework.core.data.IOnlineContext;
import brariza.framework.core.data.IResultMessage;
import brariza.framework.core.prototype.IRefresh;

/**
 * 
 * 거래계 메뉴 관리자에서 거래를 서비스 중지시키는 거래 중지 기능
 * 
 * 거래 서비스의 동작을 제어할 수 있는 거래 제어 기능 중 거래 서비스 중지 기능이다. EAIContext 정보 중 거래 ID/거래,접속채널,
 * 접속시스템,접속사용자,접속 단말 등에서 필요한 조건을 적용하여 거래 서비스의 동작을 제어한다.
 * 
 */
public interface ITxControlManager extends IRefresh {

    /**
     * 거래 중지 거래 설정 정보를 조회한다.
     * 
     * @param onlineCtx 전문 정보
     * @return 거래 중지 거래 설정 정보
     */
    public TxControlData getTxControlData(IOnlineContext onlineCtx);

    /**
     * 거래 중지 거래를 체크하여 대상일 경우 메시지를 리턴한다.
     * 
     * @param onlineCtx 전문 정보
     * @return 거래 중지 메시지 (제어정보 대상건이 없을경우 NULL RETURN)
     */
    public IResultMessage checkTxControl(IOnlineContext onlineCtx);
}
