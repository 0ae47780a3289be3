package brariza.framework.core.service.asyncqueue;

import java.io.Serializable;

import brariza.framework.core.data.IOnlineContext;
import brariza.framework.integration.db.ISqlManager;

public interface IAsyncQueueManager {

	public static final String COMPONENT_ID = "nc.core.AsyncQueueManager";

	/**
	 * 비동기 요청큐에 적재하기 위해서 사용한다.<br>
	 * 큐 등록은 별도 세션에서 즉시 커밋된다.
	 * @param queueName 큐이름
	 * @param queueMessage 메세지객체
	 * @param onlineCtx 온라인 컨텍스트
	 * @return 큐 ID
	 */
	public String putNonXA(String queueName, Serializable queueMessage, IOnlineContext onlineCtx);

	/**
	 * Unlike putNonXA, no commit is issued; the insert goes through the XA SQL manager and follows
	 * the caller's transaction.
	 */
	public String putXA(String queueName, Serializable queueMessage, IOnlineContext onlineCtx);

	/**
	 * Same, but inserts through the given SQL manager.
	 */
	public String put(ISqlManager sqlManager, String queueName, Serializable queueMessage, IOnlineContext onlineCtx);

	public Object getQueueResponse(String queueId);
}
