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
 * Utility 컴포넌트 기반 클래스.
 * 
 */
public abstract class UtilityComponent extends AbstractBizSlsBean implements IBizUnitProvider, SessionBean, EnterpriseBean {

    /**
     * Belongs to this bean instance. Keyed by biz unit class, so each class gets one proxied
     * instance that this bean reuses until it is removed.
     */
    private Map components = new Hashtable();

    /**
     * Filter instances, keyed by filter class and kept per bean the same way as components.
     */
    private Map filters = new Hashtable();

    /*
     * (non-Javadoc)
     * 
     * @see
     * AbstractBizSlsBean#lookupBizUnit(java.lang.Class)
     */
    public IBizUnit lookupBizUnit(Class clazz) {
        // A cached unit is returned as is, so init runs only when a class is first seen.
        IBizUnit bean = (IBizUnit) components.get(clazz);

        if (bean == null) {
            try {
                Enhancer proxy = new Enhancer();

                // The cglib proxy subclasses clazz. The class must therefore be non-final and have
                // a constructor the proxy can call. Every method call goes through
                // BizUnitInterceptor.
                proxy.setSuperclass(clazz);
                proxy.setCallback(new BizUnitInterceptor());

                bean = (IBizUnit) proxy.create();
                bean.setComponentFqId(this.getFqId());
                bean.setBizUnitProvider(this);
                bean.init();
            } catch (Throwable th) {
                th.printStackTrace();
                // Any failure, including an Error, becomes SKFS1004 with the fq id and class name.
                // The original throwable is only printed.
                throw new FwkRuntimeException("SKFS1004", new String[] { this.getFqId(), clazz.getName() });
            }

            // Stored only after init succeeds, so a failed unit is not cached and the next lookup
            // tries again.
            components.put(clazz, bean);
        }

        return bean;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * AbstractBizSlsBean#lookupBizFilter(java.lang.Class)
     */
    public IBizFilter lookupBizFilter(Class clazz) {
        IBizFilter filter = (IBizFilter) filters.get(clazz);

        if (filter == null) {
            try {
                // Needs an accessible no-arg constructor. Filters are plain instances, not
                // proxies.
                filter = (IBizFilter) clazz.newInstance();
                filter.setComponentFqId(this.getFqId());
                filter.init();
            } catch (Exception e) {
                e.printStackTrace();
                throw new FwkRuntimeException("SKFS1004", new String[] { this.getFqId(), clazz.getName() });
            }

            filters.put(clazz, filter);
        }

        return filter;
    }

    /**
     * EJB 생성시 호출되는 메소드.
     * 
     * @throws CreateException
     *             생성 예외
     */
    public void ejbCreate() throws CreateException {
        try {
            // Anything thrown by onBeanCreate becomes a CreateException that carries only its
            // toString text.
            onBeanCreate();
        } catch (Throwable th) {
            throw new CreateException(th.toString());
        }

        log.info("BrarizaEJB>>" + this.getClass().getName() + " has been created");
    }

    /**
     * 이 메소드는 EJB의 ejbCreate() 메소드의 로직을 대체한다.
     */
    protected void onBeanCreate() {
        // 아무것도 하지 않음
    }

    /**
     * EJB Activate시 호출 메소드.
     * 
     * @throws EJBException
     *             EJB 예외
     * @throws RemoteException
     *             Remote 예외
     */
    public void ejbActivate() throws EJBException, RemoteException {
        log.info("BrarizaEJB >>" + this.getClass().getName() + " activated!");
    }

    /**
     * EJB Passivate시 호출 메소드.
     * 
     * @throws EJBException
     *             EJB 예외
     * @throws RemoteException
     *             Remote 예외
     */
    public void ejbPassivate() throws EJBException, RemoteException {
        log.info("BrarizaEJB >>" + this.getClass().getName() + " passivated!");
    }

    /**
     * EJB Destroy시 호출 메소드.
     * 
     * @throws EJBException
     *             EJB 예외
     * @throws RemoteException
     *             Remote 예외
     */
    public void ejbRemove() throws EJBException, RemoteException {
        // Each destroy is guarded, so one failing unit does not stop the others. The maps belong
        // to this bean, so only its own units and filters are ended.
        Iterator beans = components.values().iterator();
        while (beans.hasNext()) {
            try {
                ((IBizUnit) beans.next()).destroy();
            } catch (Throwable t) {
                log.error("", t);
            }
        }

        Iterator filterIterator = filters.values().iterator();
        while (filterIterator.hasNext()) {
            try {
                ((IBizFilter) filterIterator.next()).destroy();
            } catch (Throwable t) {
                log.error("", t);
            }
        }

        components.clear();
        filters.clear();
        log.info("BrarizaEJB >>" + this.getClass().getName() + " removed!");
    }
}
