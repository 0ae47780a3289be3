package brariza.framework.core.service.facade.ejb;

import brariza.framework.core.data.IOnlineContext;
import brariza.framework.core.data.IValueObject;
import brariza.framework.core.exception.BaseException;
import brariza.framework.core.exception.BaseRuntimeException;
import brariza.framework.core.service.internal.AbstractFacade;

/**
 * EJB 방식 서비스 파사드 빈. 거래 ID의 업무 컴포넌트(EJB)를 서비스 필터 체인을 거쳐 호출한다.
 * LocalContextRemoteEJBDelegator(IEjbFacade)와 LocalContextTransactionalDelegator 가 호출한다.
 */
public class EjbFacadeBean extends AbstractFacade {

	public IValueObject invoke(IValueObject requestData, IOnlineContext onlineCtx)
			throws BaseException, BaseRuntimeException {
		return doFacade(requestData, onlineCtx);
	}

	/**
	 * 거래 ID를 함께 받는 호출. 거래 ID는 onlineCtx 의 것과 같다.
	 */
	public IValueObject invoke(String txId, IValueObject requestData, IOnlineContext onlineCtx)
			throws BaseException, BaseRuntimeException {
		return doFacade(requestData, onlineCtx);
	}
}
