package brariza.framework.core.service.facade.ejb;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/**
 * EJB 방식 서비스 파사드의 홈 인터페이스. JNDI 명은 설정 online.ejb.facade.remote 이다.
 */
public interface IEjbFacadeHome extends EJBHome {

	public IEjbFacade create() throws CreateException, RemoteException;
}
