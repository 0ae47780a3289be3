/*
 * Session bean for logic services that creates each requested unit once per bean and caches it by
 * class, together with filters cached the same way. Units are cglib proxies of the requested
 * class, with this bean's fqId and this bean as provider set before init, so
 * ServiceUnit.lookupBizUnit calls resolve through this bean's cache. ejbCreate runs the
 * onBeanCreate hook, and ejbRemove destroys units before filters and then clears both maps.
 */
package brariza.framework.core.biz.layer.ejb2;

import java.rmi.RemoteException;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.EnterpriseBean;
import javax.ejb.SessionBean;

import net.sf.cglib.proxy.Enhancer;

import brariza.framework.core.biz.BizUnitInterceptor;
import brariza.framework.core.biz.IBizFilter;
import brariza.framework.core.biz.IBizUnit;
import brariza.framework.core.biz.IBizUnitProvider;
import brariza.framework.core.exception.FwkRuntimeException;

/**
 * 业务服务组件。
 * 此类的使用一般有如下考虑：<br>
 * <p>
 * 1）负责返回返回值。<br>
 * 2）组成独自的业务环节。<br>
 * 3）对应光滑、切分得很好的业务对象。<br>
 * 4）主要做业务逻辑处理，尽量不做数据存取。
 * </p>
 */
public abstract class ServiceComponent extends AbstractBizSlsBean implements
		IBizUnitProvider, SessionBean, EnterpriseBean {

	/**
	 * This cache belongs to this instance. One map keyed by unit class serves only this bean,
	 * so its units are destroyed only when this bean is removed.
	 */
	private Map components = new Hashtable();

	private Map filters=new Hashtable();
	
	/**
	 * 取得业务单元的代理实例，首次使用时创建并缓存。
	 */
	public IBizUnit lookupBizUnit(Class clazz) {
		IBizUnit bean = (IBizUnit) components.get(clazz);
		// The put happens only after init succeeds, so a failed build leaves the cache unchanged
		// and can be retried.
		if (bean == null) {
			try {
				Enhancer proxy = new Enhancer();
				proxy.setSuperclass(clazz);
				proxy.setCallback(new BizUnitInterceptor());
				bean = (IBizUnit) proxy.create();
				bean.setComponentFqId(getFqId());
				// Providing this bean before init lets the unit's own init look up other units
				// from this cache.
				bean.setBizUnitProvider(this);
				bean.init();					
			} catch (Throwable th) {
				th.printStackTrace();
				// Catches Throwable, Errors included, and rethrows with code SKFS1004, the bean id
				// and the class name, without the original attached.
				throw new FwkRuntimeException("SKFS1004",
						new String[]{ getFqId(),clazz.getName()});
			}
			components.put(clazz, bean);
		}
		return bean;
	}
	
	/**
	 * 取得过滤器实例，首次使用时创建并缓存。
	 */
	public IBizFilter lookupBizFilter(Class clazz) {
		IBizFilter filter = (IBizFilter) filters.get(clazz);
		if (filter == null) {
			try {
				// Filters are plain instances, not proxies, and need a no-argument constructor;
				// because only Exception is caught, an Error propagates as is.
				filter=(IBizFilter)clazz.newInstance();
				//设置所属的业务组件的id，提供给过滤器。
				filter.setComponentFqId(getFqId());
				filter.init();
			} catch (Exception e) {
				e.printStackTrace();
				throw new FwkRuntimeException("SKFS1004",
						new String[]{ getFqId(),clazz.getName()});
			} 
			filters.put(clazz, filter);
		}
		return filter;
	}
	
	public void ejbCreate() throws CreateException {
		try {
			onBeanCreate();
		} catch (Throwable th) {
			// The CreateException keeps only the failure's toString text.
			throw new CreateException(th.toString());
		}
		log.info("BrarizaEJB>>"+this.getClass().getName()+" has been created");
	}
	
	protected void onBeanCreate(){}

	public void ejbActivate() throws EJBException, RemoteException {
		log.info("BrarizaEJB >>"+this.getClass().getName()+" activated!");
	}

	public void ejbPassivate() throws EJBException, RemoteException {
		log.info("BrarizaEJB >>"+this.getClass().getName()+" passivated!");
	}

	
	/**
	 * 对于业务组件，remove是指的组件运行结束后所做的处理，通常并没有实际的数据删除动作。
	 * 所以在删除此session beans应该清楚内部保存的对象，并调用destroy方法。
	 */
	public void ejbRemove() throws EJBException, RemoteException {
		Iterator beans=components.values().iterator();
		while(beans.hasNext())
		{
			try
			{
				// Wrapped per unit so one failing destroy cannot stop the rest; failures are only
				// logged.
				IBizUnit bean=(IBizUnit)beans.next();
				bean.destroy();
			}
			catch(Throwable t)
			{
				log.error("",t);
			}
		}
		
		Iterator filterIterator=filters.values().iterator();
		while(filterIterator.hasNext()){
			try{
				IBizFilter filter=(IBizFilter)filterIterator.next();
				filter.destroy();
			}catch(Throwable t){
				log.error("",t);
			}
		}
		// Clearing follows both destroy loops; lookups made afterwards would create new instances.
		components.clear();
		filters.clear();
		log.info("BrarizaEJB >>"+this.getClass().getName()+" removed!");
	}
}
