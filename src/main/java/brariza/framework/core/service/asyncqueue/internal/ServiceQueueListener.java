/*
 * Runs one queued internal async request. It reads the queued message as an IInternalAsyncContext
 * and looks up the service component locator in the component registry. It then hands the stored
 * value object and online context to the delegator for the queue's transaction ID, and returns
 * that service's result as the queue response.
 */
package brariza.framework.core.service.asyncqueue.internal;

import brariza.framework.core.ServiceConstants;
import brariza.framework.core.data.IInternalAsyncContext;
import brariza.framework.core.exception.BaseException;
import brariza.framework.core.exception.SystemRuntimeException;
import brariza.framework.core.ioc.ComponentRegistry;
import brariza.framework.core.service.IServiceComponentLocator;
import brariza.framework.core.service.asyncqueue.IAsyncQueueContext;
import brariza.framework.core.service.asyncqueue.IAsyncQueueListener;

/**
 * 큐에 쌓인 내부 비동기 요청(IInternalAsyncContext)을 그 거래 ID의 서비스로 호출하는 리스너.
 * 서비스의 응답이 큐의 응답으로 저장된다.
 */
public class ServiceQueueListener implements IAsyncQueueListener {

	public Object handleQueue(IAsyncQueueContext queueCtx) {
		// The queued message must be an IInternalAsyncContext, and any other message type fails
		// here with a ClassCastException.
		IInternalAsyncContext asyncCtx = (IInternalAsyncContext) queueCtx.getQueueMessage();
		IServiceComponentLocator locator = (IServiceComponentLocator) ComponentRegistry
				.lookup(ServiceConstants.SERVICE_COMPONENT_LOCATOR);
		try {
			return locator.getServiceDelegator(queueCtx.getTxId()).delegate(queueCtx.getTxId(),
					asyncCtx.getValueObject(), asyncCtx.getOnlineContext());
		} catch (BaseException e) {
			// handleQueue declares no checked exceptions, so a BaseException is rewrapped as a
			// SystemRuntimeException that keeps its message id, parameters and cause.
			throw new SystemRuntimeException(e.getMessageId(), e.getMessageParams(), e);
		}
	}
}
