/*
 * STAND-IN (stubs/): plays the EJB container's home object for a session bean, since no EJB
 * container runs here. Bound in JNDI under the bean's name; create() makes the project's bean
 * class, runs its ejbCreate() and hands it out as the bean's EJBObject.
 */
package brariza.stubs.ejb;

import java.lang.reflect.Method;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;
import javax.ejb.EJBMetaData;
import javax.ejb.EJBObject;
import javax.ejb.Handle;
import javax.ejb.HomeHandle;

import net.sf.cglib.proxy.Enhancer;
import net.sf.cglib.proxy.MethodInterceptor;
import net.sf.cglib.proxy.MethodProxy;

public class SessionBeanHome implements EJBHome {

	private final String beanClassName;

	public SessionBeanHome(String beanClassName) {
		this.beanClassName = beanClassName;
	}

	/**
	 * A new bean per call, as a stateless bean pool may give; its business methods run as they
	 * are, and only the EJBObject methods are answered here.
	 */
	public EJBObject create() throws CreateException {
		Object bean;
		try {
			Class<?> beanClass = Class.forName(beanClassName, true, Thread.currentThread().getContextClassLoader());
			Enhancer enhancer = new Enhancer();
			enhancer.setSuperclass(beanClass);
			enhancer.setInterfaces(new Class[] { EJBObject.class });
			enhancer.setCallback(new MethodInterceptor() {
				public Object intercept(Object obj, Method method, Object[] args, MethodProxy proxy) throws Throwable {
					if (method.getDeclaringClass() == EJBObject.class) {
						if ("getEJBHome".equals(method.getName())) {
							return SessionBeanHome.this;
						}
						if ("isIdentical".equals(method.getName())) {
							return Boolean.valueOf(obj == args[0]);
						}
						throw new UnsupportedOperationException(method.getName());
					}
					return proxy.invokeSuper(obj, args);
				}
			});
			bean = enhancer.create();
		} catch (Exception e) {
			CreateException ce = new CreateException(beanClassName + ": " + e);
			ce.initCause(e);
			throw ce;
		}
		try {
			bean.getClass().getMethod("ejbCreate").invoke(bean);
		} catch (NoSuchMethodException e) {
			// a bean without ejbCreate needs no set-up
		} catch (java.lang.reflect.InvocationTargetException e) {
			if (e.getTargetException() instanceof CreateException) {
				throw (CreateException) e.getTargetException();
			}
			throw new CreateException(e.getTargetException().toString());
		} catch (IllegalAccessException e) {
			throw new CreateException(e.toString());
		}
		return (EJBObject) bean;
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
