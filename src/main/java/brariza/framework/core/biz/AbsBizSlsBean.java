/*
 * Session-bean base that builds and caches business units and filters per class for the life of
 * one bean instance. ejbCreate must run first because it creates both caches, so any lookup before
 * it hits a null map. Units are cglib subclasses whose calls pass through BizUnitInterceptor,
 * while filters are plain instances. Both receive this bean's fully qualified id, are initialised
 * once, and are destroyed in ejbRemove. handleUncheckedException marks the transaction
 * rollback-only and rethrows the failure as a runtime exception.
 */
package brariza.framework.core.biz;

import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.EnterpriseBean;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

import net.sf.cglib.proxy.Enhancer;

import brariza.framework.core.data.IDataSet;
import brariza.framework.core.data.IOnlineContext;
import brariza.framework.core.exception.BaseRuntimeException;
import brariza.framework.core.exception.FwkRuntimeException;
import brariza.framework.core.exception.SystemRuntimeException;
import brariza.framework.core.log.LogManager;

import org.apache.commons.logging.Log;

public abstract class AbsBizSlsBean implements IBizUnitProvider, SessionBean, EnterpriseBean {
	private SessionContext sessionContext = null;

	protected final Log log = LogManager.getFwkLog();
	private Map components = null;
	private Map filters = null;
	public IBizUnit lookupBizUnit(Class bizClazz) {
		// The cache is keyed by class, so a second call with the same class returns the same proxy
		// and does not run init again.
		IBizUnit bean = (IBizUnit) components.get(bizClazz);
		if (bean == null) {
			try {
				Enhancer proxy = new Enhancer();
				proxy.setSuperclass(bizClazz);
				proxy.setCallback(new BizUnitInterceptor());
				// Enhancer.create uses the no-argument constructor of bizClazz. The proxy is then
				// given this bean's id and this bean as its provider before init runs.
				bean = (IBizUnit)proxy.create();
				bean.setComponentFqId(this.getFqId());
				bean.setBizUnitProvider((IBizUnitProvider)this);
				bean.init();
			} catch (Throwable t) {
				t.printStackTrace();
				// Any failure while building or initialising is printed and reported as SKFS1004
				// with the bean id and class name. Nothing is cached in that case, so the next
				// call tries again.
				throw new FwkRuntimeException("SKFS1004", new String[] { getFqId(), bizClazz.getName() });
			}
			components.put(bizClazz, bean);
		}
		return bean;
	}
	public IBizFilter lookupBizFilter(Class bizClazz) {
		IBizFilter bean = (IBizFilter) filters.get(bizClazz);
		if (bean == null) {
			try {
				// newInstance needs an accessible no-argument constructor; unlike units, filters
				// are not proxied and get no provider.
				bean = (IBizFilter)bizClazz.newInstance();
				bean.setComponentFqId(getFqId());
				bean.init();
			} catch (Exception e) {
				e.printStackTrace();
				throw new FwkRuntimeException("SKFS1004", new String[] { getFqId(), bizClazz.getName() });
			}
			filters.put(bizClazz, bean);
		}
		return bean;
	}


	/**
	 * marks the current transaction for rollback; failures doing so are ignored
	 * 
	 * @param t
	 */
	protected void handleException(Throwable t, AbsBizUnit bizLogic, IDataSet reqData, IOnlineContext onlineContext) {
		try {
			// t is not rethrown here; handleUncheckedException adds the rethrow.
			getSessionContext().setRollbackOnly();
		} catch (Exception e) {
			// just ignored;
		}
	}

	protected void handleUncheckedException(Throwable t, AbsBizUnit bizLogic, IDataSet reqData, IOnlineContext onlineContext) {
		handleException(t, bizLogic, reqData, onlineContext);
		// Framework exceptions keep their own type and code. Anything else, including an Error, is
		// wrapped as SKFS1005 with the original as its cause.
		if (t instanceof BaseRuntimeException) {
			throw (BaseRuntimeException) t;
		} else {
			throw new SystemRuntimeException("SKFS1005", new String[] { t.toString() }, t);
		}
	}

	public void setSessionContext(SessionContext arg0) {
		sessionContext = arg0;
	}

	protected SessionContext getSessionContext() {
		return sessionContext;
	}

	/**
	 * fully qualified id of this component
	 */
	abstract public String getFqId();

	public void ejbCreate() throws CreateException {
		try {
			// The caches exist before onBeanCreate runs, so subclass setup can already call
			// lookupBizUnit or lookupBizFilter.
			components = new HashMap();
			filters = new HashMap();
			onBeanCreate();
		} catch (Throwable t) {
			// Any Throwable from setup becomes a CreateException that carries only its text.
			throw new CreateException(t.toString());
		}
		log.info("BrarizaEJB>>" + getClass().getName() + " has been created");
	}

	protected void onBeanCreate() {

	}

	public void ejbActivate() throws EJBException, RemoteException {
		log.info("BrarizaEJB >>" + getClass().getName() + " activated!");
	}

	public void ejbPassivate() throws EJBException, RemoteException {
		log.info("BrarizaEJB >>" + getClass().getName() + " passivated!");
	}

	/**
	 * Units and filters are destroyed one by one; a failing destroy is logged and the rest still
	 * run.
	 */
	public void ejbRemove() throws EJBException, RemoteException {

		Iterator i = components.values().iterator();
		IBizUnit bean;
		while (i.hasNext()) {
			try {
				bean = (IBizUnit) i.next();
				bean.destroy();
			} catch (Throwable t) {
				log.error("", t);
			}
		}
		i = filters.values().iterator();
		IBizFilter filter;
		while (i.hasNext()) {
			try {
				filter = (IBizFilter) i.next();
				filter.destroy();
			} catch (Throwable t) {
				log.error("", t);
			}
		}
		components.clear();
		components = null;
		log.info("BrarizaEJB >>" + getClass().getName() + " removed!");
	}

}
