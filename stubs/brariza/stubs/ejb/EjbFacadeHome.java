/*
 * STAND-IN (stubs/): plays the EJB container's home object of the remote service facade, since no
 * EJB container runs here. create() makes the project's facade bean (EjbFacadeBean) and hands it
 * out through IEjbFacade; as a container does for a remote call, any exception of the bean reaches
 * the caller as the cause of a RemoteException.
 */
package brariza.stubs.ejb;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.rmi.RemoteException;

import javax.ejb.EJBMetaData;
import javax.ejb.Handle;
import javax.ejb.HomeHandle;

import brariza.framework.core.data.IOnlineContext;
import brariza.framework.core.data.IValueObject;
import brariza.framework.core.service.facade.ejb.EjbFacadeBean;
import brariza.framework.core.service.facade.ejb.IEjbFacade;
import brariza.framework.core.service.facade.ejb.IEjbFacadeHome;

public class EjbFacadeHome implements IEjbFacadeHome {

	public IEjbFacade create() {
		final EjbFacadeBean bean = new EjbFacadeBean();
		return (IEjbFacade) Proxy.newProxyInstance(IEjbFacade.class.getClassLoader(), new Class[] { IEjbFacade.class },
				new InvocationHandler() {
					public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
						if ("invoke".equals(method.getName())) {
							try {
								return bean.invoke((IValueObject) args[0], (IOnlineContext) args[1]);
							} catch (Exception e) {
								throw new RemoteException(e.getMessage(), e);
							}
						}
						if ("getEJBHome".equals(method.getName())) {
							return EjbFacadeHome.this;
						}
						throw new UnsupportedOperationException(method.getName());
					}
				});
	}

	public EJBMetaData getEJBMetaData() {
		throw new UnsupportedOperationException("getEJBMetaData");
	}

	public HomeHandle getHomeHandle() {
		throw new UnsupportedOperationException("getHomeHandle");
	}

	public void remove(Handle handle) {
		throw new UnsupportedOperationException("remove");
	}

	public void remove(Object primaryKey) {
		throw new UnsupportedOperationException("remove");
	}
}
