/*
 * cglib callback for business-unit proxies that forwards every call to the superclass method and
 * returns its result unchanged.
 */
package brariza.framework.core.biz;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import net.sf.cglib.proxy.MethodInterceptor;
import net.sf.cglib.proxy.MethodProxy;

import brariza.framework.core.data.IOnlineContext;
import brariza.framework.core.data.IValueObject;

public class BizUnitInterceptor implements  MethodInterceptor{
	
	public Object intercept(Object obj, Method method, Object[] args, 
            MethodProxy proxy) throws Throwable{
		if((method.getModifiers() & Modifier.PUBLIC)!=0 && args.length==2){
			if(IValueObject.class.isAssignableFrom(method.getReturnType())
				&& args[0] instanceof IValueObject
				&& args[1] instanceof IOnlineContext){
				//在此处可加入针对业务方法的拦截器
			}
		}
		Object returnValue = null;
		try{
			// invokeSuper runs the original superclass body; calling method.invoke on obj instead
			// would enter this interceptor again.
			returnValue = proxy.invokeSuper(obj,args);
		}catch(Throwable t){
			// Exceptions reach the caller unchanged.
			throw t;
		}
		return returnValue;
	}
	 

}
