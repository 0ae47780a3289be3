package brariza.framework.core.service.remote.ejb;

import java.io.Serializable;
import java.rmi.RemoteException;

import javax.ejb.EJBObject;

/**
 * 다른 WAS 인스턴스의 컴포넌트 메소드를 호출하는 원격 서비스. EjbRemoteBeanInvoker 가 사용한다.
 */
public interface IRemoteService extends EJBObject {

	/**
	 * componentId 컴포넌트의 methodName 메소드를 params 로 호출하고 결과를 반환한다.
	 */
	public Object invoke(String componentId, String methodName, Serializable[] params) throws RemoteException;
}
