package brariza.framework.core.service.facade.ejb;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

import brariza.framework.core.data.IOnlineContext;
import brariza.framework.core.data.IValueObject;

/**
 * EJB 방식 서비스 파사드의 원격 인터페이스. LocalContextRemoteEJBDelegator 가 사용한다.
 */
public interface IEjbFacade extends EJBObject {

	/**
	 * 거래 ID(onlineCtx)에 해당하는 업무 컴포넌트를 호출한다.
	 * 업무 예외는 RemoteException 의 원인(cause)으로 전달된다.
	 */
	public IValueObject invoke(IValueObject requestData, IOnlineContext onlineCtx) throws RemoteException;
}
