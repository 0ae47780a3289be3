package brariza.framework.core.service.delayasync;

import brariza.framework.core.data.IDataSet;
import brariza.framework.core.data.IOnlineContext;

/**
 * Delay Async(배치성 온라인) 관리를 담당하는 인터페이스. <br>
 * 사용자 로직에서 예약 데이터를 등록하기 위해서는 이 컴포넌트를 통해서 등록하면 된다.
 */
public interface IDelayAsyncManager {
    /**
     * Identifier of the manager component. It names DelayAsyncManager, unlike
     * IDelayAsyncHandler.COMPONENT_ID, which names the interface.
     */
    public final static String COMP_ID= "nc.core.DelayAsyncManager";
    
    /**
     * 배치성(온라인) 서비스 실행을 큐에 등록한다.
     * 
     * @param delay 등록 후 실제 수행 예정일까지의 시간
     * @param serviceId 서비스 아이디
     * @param inputData 입력 데이터
     * @param onlineContext IOnlineContext
     * @return 큐 아이디
     */
    public String add(long delay, String serviceId, IDataSet inputData, IOnlineContext onlineContext);
    
    /**
     * 배치성(온라인) 서비스 실행을 큐에서 취소한다.
     * 
     * @param queueId 큐 아이디
     * @return 취소 여부
     */
    public boolean cancel(String queueId);
    
    /**
     * 큐의 실제 실행 응답 데이터를 읽어온다.
     * 
     * @param queueId 큐 아이디
     * @return 큐의 응답 데이터
     */
    public IDataSet readResponseData(String queueId);
}
