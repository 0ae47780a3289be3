package brariza.framework.core.service.filter.internal;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import brariza.framework.core.component.IBizClassLoadManager;
import brariza.framework.core.data.IDataSet;
import brariza.framework.core.data.IOnlineContext;
import brariza.framework.core.data.IValueObject;
import brariza.framework.core.exception.BaseException;
import brariza.framework.core.log.LogManager;
import brariza.framework.core.service.filter.IServiceFilter;
import brariza.framework.core.service.filter.IServiceFilterChain;
import brariza.framework.core.service.filter.ServiceFilterException;

import org.apache.commons.logging.Log;

/**
 * Business Component Invoking에 걸 수 있는 IServiceFilter들에 대한 관리 객체.
 * IServiceFilter들을 실행하고 최종적으로 Business Component를 Invoking한다.
 */
@SuppressWarnings("unused")
public class DefaultServiceFilterChain implements IServiceFilterChain {

	/**
	 * Member Variables
	 */
	Log logger = LogManager.getFwkLog();
	private String rId = null;
	private String txId = null;
	private Object target = null;
	private String serviceName = null;
	private String methodName = null;
	private IServiceFilter[] filters = null;

	/**
	 * Index of the next filter to run. It only grows, so a chain serves a single invocation. Once
	 * all filters have run, further calls go straight to the business method.
	 */
	private int position = 0;

	/**
	 * Do filter
	 * @param param  request data
	 * @param onlineCtx online context
	 * @return the result
	 */
	public IValueObject doFilter(IValueObject param, IOnlineContext onlineCtx) throws BaseException {

		// setFilters must have been called first. With an empty array the business method is
		// called at once. A filter that returns without calling this chain skips the remaining
		// filters and the service.
		if (position < filters.length) {
			// position advances before the filter runs, so the nested doFilter call made from
			// inside that filter picks up the next filter.
			IServiceFilter filter = filters[position++];
			IValueObject resultData = filter.doFilter(param, onlineCtx, this /*filterChain*/);
			return resultData;
		}

		return doService(param, onlineCtx);
	}

	/**
	 * @param filters
	 *            The filters to set.
	 */
	public void setFilters(IServiceFilter[] filters) {
		this.filters = filters;
	}

	/**
	 * Set invocation info
	 * @param requestId 요청 ID
     * @param transactionId 거래 ID
     * @param component 컴포넌트 객체
     * @param componentId 컴포넌트 아이디
     * @param methodId 메소드 아이디
	 */
	public void setInvocationInfo(String requestId, String transactionId, Object component,
            String componentId, String methodId) {
		this.rId = requestId;
		this.txId = transactionId;
		this.target = component;
		this.serviceName = componentId;
		this.methodName = methodId;
	}

	/**
	 * Do service
	 * @param requestData request data
	 * @param onlineCtx online context 
	 * @return the result
	 */
	public IValueObject doService(IValueObject requestData,
			IOnlineContext onlineCtx) throws BaseException {
		// 업무 클래스 로드 관리자가 없으면 리플렉션으로 직접 호출한다
		if (bizClassLoadManager == null) {
			return invokeByReflection(requestData, onlineCtx);
		}
		else {
			return invokeThroughClassLoadManager(requestData, onlineCtx);
		}
	}

	/**
     * Invoke through the biz class load manager
     * @param param request data
     * @param onlineCtx onlineCtx
     * @return the result
     * @throws BaseException 예외처리
     */
    private IValueObject invokeThroughClassLoadManager(IValueObject param, IOnlineContext onlineCtx)
        throws BaseException
    {
        Object result = null;

            // This path casts the request data to IDataSet. Exceptions from the class load manager
            // propagate unchanged.
            result = bizClassLoadManager.invokeComponentMethod(target, methodName, (IDataSet)param, onlineCtx, true);

        return (IValueObject)result;
    }
    
	/**
	 * Invoke by reflection
	 * @param param request data
     * @param onlineCtx onlineCtx
	 * @return the result
	 */
	private IValueObject invokeByReflection(IValueObject param, IOnlineContext onlineCtx)
	throws BaseException {
		Object result = null;
		try {
			Class clazz = target.getClass();
			java.lang.reflect.Method method = null;
			
			// Same lookup rule as the invoker base class: IDataSet implementations match a method
			// declared with IDataSet, and other types need their exact runtime class.
			if (param instanceof IDataSet)
			{
				Class[] cParams = {IDataSet.class, IOnlineContext.class};
				method = clazz.getMethod(methodName, cParams);
			}
			else
			{
				Class[] cParams = {param.getClass(), IOnlineContext.class};
				method = clazz.getMethod(methodName, cParams);
			}
			
			
			Object[] oParams = {param, onlineCtx};
			result = method.invoke(target, oParams);
		} catch (InvocationTargetException ite) {
            // The reflection wrapper is unwrapped so the cause is the business method's own
            // exception. Lookup failures and business errors both surface as SKFS1005.
            throw new ServiceFilterException("SKFS1005", null, ite.getTargetException());
		} catch (Exception e) {
            throw new ServiceFilterException("SKFS1005", null, e);
		}

		return (IValueObject) result;
	}

	/**
	 * toString
	 */
	public String toString() {
		StringBuffer s = new StringBuffer(100);

		s.append("Request Id = " + rId);
		s.append(", Transaction Id = " + txId);
		// setInvocationInfo and setFilters must have run before this, because target and filters
		// are dereferenced.
		s.append(", Target Object = " + target.getClass().getName());
        s.append(", Service Name = " + serviceName);
        s.append(", Method Name = " + methodName);
		s.append(", Filter Position = " + position);
		s.append(", The number of IServiceFilters = " + filters.length + "\n");
		s.append("--------------------------------------------------------------------------------\n");
		for (int i = 0; i < filters.length; i++) {
			s.append("Idx " + i + " :: " + filters[i].toString() + "\n");
		}

		return s.toString();
	}
    
    /**
     * 업무 클래스 로드 관리자
     */
    private IBizClassLoadManager bizClassLoadManager = null;
    
    /**
     * @param bizClassLoadMgr  IBizClassLoadManager
     */
    public void setBizClassLoadManager(IBizClassLoadManager bizClassLoadMgr)
    {
        this.bizClassLoadManager = bizClassLoadMgr;
    }
}
