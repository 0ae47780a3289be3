/*
 * Prepares and runs deferred services. createTargetOnlineContext builds a fresh deferred
 * Transaction stamped with the current time, reusing the source context's user, runtime, channel
 * and terminal and copying all its attributes. invoke finds the service locator in
 * ComponentRegistry and passes the call to the delegator for the service id.
 */
package brariza.framework.core.service.delayasync.internal;

import java.util.Date;

import brariza.framework.core.ServiceConstants;
import brariza.framework.core.data.IDataSet;
import brariza.framework.core.data.IOnlineContext;
import brariza.framework.core.data.OnlineContext;
import brariza.framework.core.data.Transaction;
import brariza.framework.core.exception.BaseException;
import brariza.framework.core.exception.SystemRuntimeException;
import brariza.framework.core.ioc.ComponentRegistry;
import brariza.framework.core.service.IServiceComponentLocator;
import brariza.framework.core.service.delayasync.IDelayAsyncHandler;

/**
 * 지연 비동기 서비스 핸들러 기본 클래스
 * <p>
 * 지연 처리용 온라인 컨텍스트는 원래 요청의 사용자/채널 정보와 속성을 그대로 가지며, 새 지연(deferred) 거래로 만들어진다.
 * 서비스는 거래 ID의 위임자(nc.DefaultComponentLocator)로 호출한다.
 */
public class DelayAsyncHandler implements IDelayAsyncHandler {

	public IOnlineContext createTargetOnlineContext(IOnlineContext sourceContext, String transactionId) {
		OnlineContext target = new OnlineContext(new Transaction(transactionId, true, new Date()), sourceContext.getUserInfo(),
				sourceContext.getRuntimeContext(), sourceContext.getChannel(), sourceContext.getTerminal());
		// Attributes are copied after construction, so the target starts with every attribute the
		// source held.
		target.setAttributesAll(sourceContext.getAttributesAll());
		return target;
	}

	public IDataSet invoke(String serviceId, IDataSet inputData, IOnlineContext onlineContext) {
		IServiceComponentLocator locator = (IServiceComponentLocator) ComponentRegistry
				.lookup(ServiceConstants.SERVICE_COMPONENT_LOCATOR);
		try {
			return (IDataSet) locator.getServiceDelegator(serviceId).delegate(serviceId, inputData, onlineContext);
		} catch (BaseException e) {
			throw new SystemRuntimeException(e.getMessageId(), e.getMessageParams(), e);
		}
	}
}
