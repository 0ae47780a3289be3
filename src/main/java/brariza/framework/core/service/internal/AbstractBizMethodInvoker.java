/*
 * Reflection helpers for subclasses that call business methods by name. One calls a public method
 * taking (IDataSet, IOnlineContext) and returns its IDataSet result, and the other calls a public
 * no-arg method. Lookup failures, and exceptions thrown by the target (wrapped in
 * InvocationTargetException), propagate to the caller.
 */
package brariza.framework.core.service.internal;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import brariza.framework.core.data.IDataSet;
import brariza.framework.core.data.IOnlineContext;
import brariza.framework.core.service.IServiceInvoker;

public abstract class AbstractBizMethodInvoker implements IServiceInvoker {
	protected IDataSet invokeBizMethod(Object target, String methodName,
			IDataSet dataSet, IOnlineContext context)
			throws SecurityException, NoSuchMethodException,
			IllegalArgumentException, IllegalAccessException,
			InvocationTargetException {
		Class clazz = target.getClass();
		// getMethod matches only public methods, inherited ones included, with exactly these
		// parameter types.
		Method method = clazz.getMethod(methodName, new Class[] {
				IDataSet.class, IOnlineContext.class });
		Object retObj = method.invoke(target, new Object[] { dataSet, context });
		return ((IDataSet) retObj);
	}

	protected Object invokeNoParamMethod(Object target, String methodName)
			throws SecurityException, NoSuchMethodException,
			IllegalAccessException, InvocationTargetException {
		Method method = null;
		Class clazz = target.getClass();
		method = clazz.getMethod(methodName, new Class[0]);
		return method.invoke(target, new Object[0]);
	}
}
