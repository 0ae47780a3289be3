/*
 * Runs a business call for the transaction held in the online context. The transaction id is
 * mapped to a JNDI service name and a method id, and the EJB object is fetched through the
 * registered IServiceLocator's local home factory. The request id is stored in the
 * IUserThreadManager for the duration of the call. When the IServiceFilterManager has no chain for
 * the transaction id, the method is invoked on the EJB object directly by reflection; otherwise
 * the chain is given the invocation details and run. doCall is a separate path that calls a
 * session bean component by id through the default component locator.
 */
package brariza.framework.core.service.internal;

import java.lang.reflect.Method;

import javax.ejb.EJBHome;
import javax.ejb.EJBObject;

import brariza.framework.core.ServiceConstants;
import brariza.framework.core.component.internal.BizComponentMetaDataRegistry;
import brariza.framework.core.data.IDataSet;
import brariza.framework.core.data.IOnlineContext;
import brariza.framework.core.data.IValueObject;
import brariza.framework.core.exception.BaseException;
import brariza.framework.core.exception.BaseRuntimeException;
import brariza.framework.core.exception.FwkRuntimeException;
import brariza.framework.core.exception.SystemRuntimeException;
import brariza.framework.core.ioc.ComponentRegistry;
import brariza.framework.core.log.LogManager;
import brariza.framework.core.service.IBizComponentLocator;
import brariza.framework.core.service.IServiceLocator;
import brariza.framework.core.service.IUserThreadManager;
import brariza.framework.core.service.filter.IServiceFilterChain;
import brariza.framework.core.service.filter.IServiceFilterManager;
import brariza.framework.core.util.ExceptionUtil;
import brariza.framework.core.util.BrariZaServiceUtil;

import org.apache.commons.logging.Log;
import org.springframework.util.ReflectionUtils;

public abstract class AbstractFacade {
	protected Log logger = LogManager.getFwkLog();

	private BizComponentMetaDataRegistry registry = null;

	/**
	 * onlineCtx must carry a transaction. The request id is set on the thread manager only after
	 * the names and EJB object are resolved, so failures before that point leave nothing to clear.
	 */
	protected IValueObject doFacade(IValueObject requestData,
			IOnlineContext onlineCtx) throws BaseException, BaseRuntimeException {
		String rId = onlineCtx.getTransaction().getRequestId();
		String txId = onlineCtx.getTransaction().getTxId();

		String jndiName = BrariZaServiceUtil.getServiceName(txId);
		if (jndiName == null) {
			this.logger
					.error(txId + " (txId)에 대한 서비스 이름(JNDI 명) 획득에 실패하였습니다.");
			throw new FwkRuntimeException("SKFS1017", new String[] { txId });
		}

		String methodName = BrariZaServiceUtil.getMethodId(txId);
		if (methodName == null) {
			this.logger
					.error(txId + " (txId)에 대한 메소드 아이디(명) 획득에 실패하였습니다.");
			throw new FwkRuntimeException("SKFS1012", new String[] { txId });
		}

		if (this.logger.isDebugEnabled()) {
			this.logger.debug("업무 컴포넌트 호출 정보 : Request ID = " + rId);

			this.logger.debug("업무 컴포넌트 호출 정보 : Transaction ID = " + txId);
			this.logger.debug("업무 컴포넌트 호출 정보 : jndiName = " + jndiName);

			this.logger.debug("업무 컴포넌트 호출 정보 : Method Name = " + methodName);
		}

		// Built only when debug logging is on. Otherwise it stays null, and the error messages
		// below start with the text null.
		String debugHeader = null;
		if (this.logger.isDebugEnabled()) {
			debugHeader = "<<"
					+ rId + "::" + txId + "::" + jndiName + "::" + methodName + ">> ";
		}

		if (this.logger.isDebugEnabled()) {
			this.logger.debug(debugHeader + "IServiceLocator를 이용하여 Remote Interface 획득 중...");
		}

		IServiceLocator sLocator = (IServiceLocator) ComponentRegistry
				.lookup("nc.core.IServiceLocator");
		// The lookup uses EJBHome.class, so no specific home interface is assumed. The business
		// method is found later by name on the returned object's runtime class.
		EJBObject remoteRef = sLocator.getLocalEjbHomeFactory().getEJBObj(jndiName,
				EJBHome.class);

		if (this.logger.isDebugEnabled()) {
			this.logger.debug(debugHeader
					+ "IServiceLocator를 이용하여 Remote Interface 획득 성공 --> " + remoteRef.getClass().getName());
		}

		IUserThreadManager userThreadMGR = (IUserThreadManager) ComponentRegistry
				.lookup("nc.core.IUserThreadManager");
		if (userThreadMGR == null) {
			this.logger.error(debugHeader + "요청 아이디 관리자(IUserThreadManager) 획득에 실패하였습니다.");
			throw new FwkRuntimeException("SKFS1029",
					new String[] { "nc.core.IUserThreadManager" });
		}

		// From here on, the missing-filter-manager, direct-call and filter-chain paths each clear
		// this request id again before leaving.
		userThreadMGR.setRequestId(rId);

		IServiceFilterManager sFilterMGR = (IServiceFilterManager) ComponentRegistry
				.lookup(ServiceConstants.SERVICE_FILTER);
		if (sFilterMGR == null) {
			this.logger.error(debugHeader + "서비스 필터 매니저(IServiceFilterManager) 획득에 실패하였습니다.");
			userThreadMGR.clear();

			throw new FwkRuntimeException("SKFS1049",
					new String[] { ServiceConstants.SERVICE_FILTER });
		}

		// A null chain means no filters apply to this transaction id, so the EJB is called
		// directly.
		IServiceFilterChain fChain = sFilterMGR.getFilterChain(txId);
		if (fChain == null) {
			if (this.logger.isDebugEnabled()) {
				this.logger.debug(debugHeader + "업무 컴포넌트(EJB) 직접 호출 중... ");
			}

			Object resultObj = null;
			try {
				Class clazz = remoteRef.getClass();
				Class[] paramTypes = new Class[2];
				paramTypes[0] = IDataSet.class;
				paramTypes[1] = IOnlineContext.class;

				// Only a public method with exactly (IDataSet, IOnlineContext) parameters matches.
				// A missing method, an access failure or an exception from the business method all
				// land in the catch below.
				Method method = clazz.getMethod(methodName, paramTypes);
				Object[] args = new Object[2];
				args[0] = requestData;
				args[1] = onlineCtx;

				resultObj = method.invoke(remoteRef, args);
			} catch (Exception e) {
				this.logger.error(debugHeader + "업무 컴포넌트(EJB) 직접 호출 중 예외가 발생하였습니다.",
						e);

				ExceptionUtil.throwNCExceptionWhenInvokeBizCompMethod(
						jndiName, methodName, e);
			} finally {
				// Runs on success and on failure, so the request id does not outlive the direct
				// call.
				userThreadMGR.clear();
			}

			if (this.logger.isDebugEnabled()) {
				this.logger.debug(debugHeader + "업무 컴포넌트(EJB) 직접 호출에 성공하였습니다.");
			}

			// The direct path narrows the result to IDataSet. A result of another type raises
			// ClassCastException here, after the thread manager has already been cleared.
			return (IDataSet) resultObj;
		}

		// Hands the chain the request id, transaction id, EJB object, JNDI name and method name
		// before doFilter runs it.
		fChain.setInvocationInfo(rId, txId, remoteRef, jndiName,
				methodName);

		IValueObject responseData = null;

		if (this.logger.isDebugEnabled()) {
			this.logger.debug(debugHeader + "서비스 필터를 통한 업무 컴포넌트(EJB) 호출 중... ");
		}
		try {
			responseData = fChain.doFilter(requestData, onlineCtx);
		} catch (Exception e) {
			this.logger
					.error(debugHeader + "서비스 필터를 통한 업무 컴포넌트(EJB) 호출 중 예외가 발생하였습니다.", e);
			// Framework exceptions pass through unchanged, so their codes reach the caller intact.
			// Anything else becomes SKFS1027, with the JNDI name, method name and exception
			// message as parameters, and with the service and method names also recorded on the
			// exception.
			if ((e instanceof BaseException)) {
				throw ((BaseException) e);
			}if ((e instanceof BaseRuntimeException)) {
				throw ((BaseRuntimeException) e);
			}
			SystemRuntimeException systemEx = new SystemRuntimeException(
					"SKFS1027", new String[] { jndiName, methodName,
							e.getLocalizedMessage() }, e);
			systemEx.setBizServiceName(jndiName);
			systemEx.setBizMethodName(methodName);
			throw systemEx;
		}
		finally
		{
			// Clears the request id whether the chain returned or threw.
			userThreadMGR.clear();
		}

		if (this.logger.isDebugEnabled()) {
			this.logger
					.debug(debugHeader + "서비스 필터를 통한 업무 컴포넌트(EJB) 호출에 성공하였습니다.");
		}

		return responseData;
	}

	/**
	 * Calls methodName on the component registered under componentId, passing the request and
	 * context. It returns null without calling anything when no nc.DefaultComponentLocator is
	 * registered.
	 */
	protected IValueObject doCall(IValueObject requestData, IOnlineContext onlineCtx, String componentId,
			String methodName) throws BaseException, BaseRuntimeException {
		IBizComponentLocator locator = (IBizComponentLocator) ComponentRegistry
				.lookup("nc.DefaultComponentLocator");
		if (locator == null) {
			return null;
		}

		Object component = locator.getSessionBeanBizComponentById(componentId);
		// Spring's findMethod searches the component's class and its superclasses for this
		// signature.
		Method method = ReflectionUtils.findMethod(
				component.getClass(), methodName, new Class[] { IDataSet.class,
						IOnlineContext.class });

		// Spring's invokeMethod rethrows runtime exceptions from the target unchanged and wraps
		// checked ones in UndeclaredThrowableException. A checked exception from the component
		// therefore does not surface under its own type.
		return (IValueObject) ReflectionUtils.invokeMethod(method,
				component, new Object[] { requestData, onlineCtx });
	}
}
