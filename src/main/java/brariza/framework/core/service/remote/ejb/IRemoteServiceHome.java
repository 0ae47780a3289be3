package brariza.framework.core.service.remote.ejb;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/**
 * 원격 서비스의 홈 인터페이스 (JNDI 명 ejb/brariza/online/RemoteService).
 */
public interface IRemoteServiceHome extends EJBHome {

	public IRemoteService create() throws CreateException, RemoteException;
}
