/*
 * Invokes a business method on a plain Java class as if it were a session bean. The class name
 * comes from the component metadata for the current transaction id, and a fresh instance is
 * created through its public no-arg constructor. ejbCreate is called on that instance, then the
 * public method named by the method metadata id is called with the request data and online
 * context. Framework exceptions thrown by the bean pass through unchanged, and other failures
 * inside the reflective work become SystemRuntimeException SKFS1027.
 */
package brariza.framework.core.service.facade.pojo;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import brariza.framework.core.component.IComponentMetaData;
import brariza.framework.core.component.IMethodMetaData;
import brariza.framework.core.data.IDataSet;
import brariza.framework.core.data.IOnlineContext;
import brariza.framework.core.data.IValueObject;
import brariza.framework.core.exception.BaseException;
import brariza.framework.core.exception.BaseRuntimeException;
import brariza.framework.core.exception.SystemRuntimeException;
import brariza.framework.core.service.dynamic.AbstractBizMethodInvoker;

public class PojoFacadeBean extends AbstractBizMethodInvoker {
	public IDataSet invoke(IValueObject requestData, IOnlineContext onlineCtx)
			throws BaseException, BaseRuntimeException {
		// These lookups run before the try block, so a failure here propagates without the
		// SKFS1027 wrapping.
		String txId = onlineCtx.getTransaction().getTxId();
		IMethodMetaData mmData = getMethodMetaData(txId);
		IComponentMetaData comMeta = mmData.getComponentMetaData();
		String beanName = comMeta.getBeanFqcn();

		IDataSet responseData = null;

		try {
			Class beanClass = Class.forName(beanName);
			Class[] noArgTypes = new Class[0];
			Class[] argTypes = { IDataSet.class, IOnlineContext.class };
			Method ejbCreateMethod = beanClass.getMethod("ejbCreate",
					noArgTypes);
			Method bizMethod = beanClass.getMethod(mmData.getId(), argTypes);
			// A new instance is made on every call, so no bean state carries over between
			// invocations.
			Object bean = beanClass.newInstance();

			Object[] noArgs = new Object[0];
			Object[] args = { requestData, onlineCtx };

			ejbCreateMethod.invoke(bean, noArgs);
			// If requestData is not an IDataSet, invoke throws IllegalArgumentException, which the
			// general catch turns into SKFS1027.
			responseData = (IDataSet) bizMethod.invoke(bean, args);

			return responseData;
		} catch (InvocationTargetException e) {
			// Unwraps the exception the bean method itself threw, so framework exceptions keep
			// their original type.
			Throwable throwable = e.getTargetException();

			if ((throwable instanceof BaseRuntimeException)) {
				throw ((BaseRuntimeException) throwable);
			}
			if ((throwable instanceof BaseException)) {
				throw ((BaseException) throwable);
			}

			String[] params = { comMeta.getJndiName(), mmData.getId(),
					"" };
			throw new SystemRuntimeException("SKFS1027", params, e);
		} catch (Exception e) {
			String[] params = { comMeta.getJndiName(), mmData.getId(),
					"" };
			throw new SystemRuntimeException("SKFS1027", params, e);
		}
	}
}
