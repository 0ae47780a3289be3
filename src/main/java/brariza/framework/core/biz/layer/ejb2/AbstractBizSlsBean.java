/*
 * Shared base for the session beans that act as unit providers. It holds the container's
 * SessionContext and a framework log, and supplies the exception path used around business calls:
 * mark the transaction rollback-only, then rethrow as an unchecked exception. Subclasses implement
 * getFqId, which they stamp onto the units and filters they create.
 */
package brariza.framework.core.biz.layer.ejb2;

import javax.ejb.EnterpriseBean;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

import brariza.framework.core.biz.IBizUnit;
import brariza.framework.core.biz.IBizUnitProvider;
import brariza.framework.core.data.IDataSet;
import brariza.framework.core.data.IOnlineContext;
import brariza.framework.core.exception.BaseRuntimeException;
import brariza.framework.core.exception.SystemRuntimeException;
import brariza.framework.core.log.LogManager;

import org.apache.commons.logging.Log;

/**
 * 业务组件的抽象类。
 * 本类实现了<code>IBizUnitProvider</code>接口，作为业务单元的实例提供者。
 */
public abstract class AbstractBizSlsBean implements IBizUnitProvider,
		SessionBean, EnterpriseBean {
	
	protected SessionContext sessionContext = null;
	protected final Log log=LogManager.getFwkLog();
	
	/**
	 * 处理异常：将当前事务标记为仅回滚。
	 * @param throwable
	 * @param bizLogic
	 * @param requestData
	 * @param onlineCtx
	 */
	protected void handleException(Throwable throwable, IBizUnit bizLogic,
			IDataSet requestData, IOnlineContext onlineCtx) {
		// Any failure here, including a null context before setSessionContext runs, is swallowed,
		// so the rethrow in handleUncheckedException still happens; the other arguments are not
		// read.
		try {
			getSessionContext().setRollbackOnly();
		} catch (Exception e) {}
	}

	/**
	 * 处理异常后，将其作为未受检异常抛出。
	 * 
	 * @param throwable
	 * @param bizLogic
	 * @param requestData
	 * @param onlineCtx
	 */
	protected void handleUncheckedException(Throwable throwable,
			IBizUnit bizLogic, IDataSet requestData, IOnlineContext onlineCtx) {
		handleException(throwable, bizLogic, requestData, onlineCtx);
		// Rollback is marked first on every path. Then it rethrows the throwable if it is a
		// BaseRuntimeException, otherwise its direct cause if that is one, otherwise a new
		// SystemRuntimeException with code SKFS1005 wrapping it; for example, a RuntimeException
		// caused by a BaseRuntimeException rethrows that cause.
		if(throwable instanceof BaseRuntimeException){
			throw (BaseRuntimeException)throwable;
		}
		Throwable realException = throwable.getCause();
		if(realException!=null&&realException instanceof BaseRuntimeException){
			throw (BaseRuntimeException)realException;
		}
		throw new SystemRuntimeException("SKFS1005", new String[] { throwable.toString() },
				throwable);
	}

	public void setSessionContext(SessionContext sessionContext) {
		this.sessionContext = sessionContext;
	}

	protected SessionContext getSessionContext() {
		return sessionContext;
	}

	public abstract String getFqId();	

}
