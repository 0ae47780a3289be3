package brariza.framework.core.service.delayasync;

import brariza.framework.core.data.IDataSet;
import brariza.framework.core.data.IOnlineContext;

/**
 * Delay Async(배치성 온라인) 서비스를 수행하기 위한 인터페이스.
 */
public interface IDelayAsyncHandler {
    /**
     * Identifier of the handler component. Its form differs from IDelayAsyncManager.COMP_ID, so
     * the two constants are not interchangeable.
     */
    public final static String COMPONENT_ID = "nc.core.IDelayAsyncHandler";
    
    /**
     * 배치성(큐) 데이터의 IOnlineContext를 생성한다.
     * 
     * @param sourceContext 큐 데이터를 등록할 때 사용된 IOnlineContext
     * @param transactionId 트랜잭션 아이디
     * @return 새로 생성된 IOnlineContext
     */
    public IOnlineContext createTargetOnlineContext(IOnlineContext sourceContext, String transactionId);
    
    /**
     * 배치성(온라인) 서비스의 실행을 담당한다.
     * 
     * @param serviceId 서비스 아이디
     * @param inputData 입력 데이터
     * @param onlineContext IOnlineContext
     * @return 응답 데이터
     */
    public IDataSet invoke(String serviceId, IDataSet inputData, IOnlineContext onlineContext);
}
