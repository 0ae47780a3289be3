/*
 * STAND-IN (stubs/): plays the EJB container's local home of the byte-message front service, since
 * no EJB container runs here. Bound in JNDI (jetty-env.xml); create() makes the project's bean
 * (FrontServiceBean) and hands it out through IFrontServiceLocal.
 */
package brariza.stubs.ejb;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import brariza.framework.core.service.front.ejb.FrontServiceBean;
import brariza.framework.core.service.front.ejb.IFrontServiceLocal;
import brariza.framework.core.service.front.ejb.IFrontServiceLocalHome;

public class FrontServiceLocalHome implements IFrontServiceLocalHome {

	public IFrontServiceLocal create() {
		final FrontServiceBean bean = new FrontServiceBean();
		return (IFrontServiceLocal) Proxy.newProxyInstance(IFrontServiceLocal.class.getClassLoader(), new Class[] { IFrontServiceLocal.class },
				new InvocationHandler() {
					public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
						if ("call".equals(method.getName())) {
							return bean.call((byte[]) args[0], ((Integer) args[1]).intValue(), ((Integer) args[2]).intValue());
						}
						if ("getEJBLocalHome".equals(method.getName())) {
							return FrontServiceLocalHome.this;
						}
						throw new UnsupportedOperationException(method.getName());
					}
				});
	}

	public void remove(Object primaryKey) {
		throw new UnsupportedOperationException("remove");
	}
}
