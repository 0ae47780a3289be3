package brariza.framework.core.service.internal;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

import brariza.framework.core.data.IOnlineContext;
import brariza.framework.core.data.IValueObject;
import brariza.framework.core.exception.BaseException;
import brariza.framework.core.exception.BaseRuntimeException;
import brariza.framework.core.exception.SystemRuntimeException;
import brariza.framework.core.prototype.AbsFwkService;
import brariza.framework.core.service.IServiceDelegator;

/**
 * The <code>IServiceDelegator</code> implementation using the LOCAL context.
 * <p>
 * This delegator delegates requests in the same server with locally started
 * <code>Context</code>.
 */
public class LocalContextLocalEJBDelegator extends AbsFwkService implements IServiceDelegator {

    /**
     * The JNDI name of the business service facade bean.
     */
    protected String facadeJndiName = null;
 
    /**
     * Using home object pool. If true, home object is cached in the Delegator,
     * and will be used in later request. If false, never cache homeObject.
     */
    protected boolean useHomeObjectPool = false;
 
    /**
     * EJB style flag. If this field is true the looked-up object is a home
     * whose create method throws CreateException. If false the looked-up
     * object is used as the facade itself.
     */
    protected Boolean isEjbVersion2 = null;
 
    /**
     * Cached home object of the EJB facade. This will be null if
     * useHomeObjectPool field is false.
     */
    protected Object ejbFacadeLocalHome = null;
 
    /**
     * Constructor : Initialize instance of delegator
     */
    public LocalContextLocalEJBDelegator() {
        // A failed lookup here is only logged. The cache stays null, so getFacadeLocalHome looks
        // the home up again on the next call.
        if (isUsingHomeObjectPool()) {
            try {
                getFacadeLocalHome();
            } catch (Exception ex) {
                if (log.isErrorEnabled()) {
                    log.error("Lookup of EjbFacadeLocalHome failed. No problem, retry again later.", ex);
                }
            }
        }
    }

    /**
     * Returns the JNDI name of the business service facade bean.
     *
     * @return the JNDI name of the business service facade bean
     */
    public String getFacadeJndiName() {
        return facadeJndiName;
    }

    /**
     * Set the JNDI name of the business service facade bean.
     *
     * @param facadeJndiName the name of EJB facade bean
     */
    public void setFacadeJndiName(String facadeJndiName) {
        this.facadeJndiName = facadeJndiName;
    }

    /**
     * Returns the flag for using home object pooling.
     *
     * @return If true, home object is cached in the Delegator, and will be used in later request. If false, never cache
     *         homeObject.
     * @see #useHomeObjectPool
     */
    public boolean isUsingHomeObjectPool() {
        return useHomeObjectPool;
    }

    /**
     * Set whether the delegator uses home object pooling not.
     *
     * @param useHomeObjectPool If true, home object is cached in the Delegator, and will be used in later request. If
     *        false, never cache homeObject.
     * @see #useHomeObjectPool
     */
    public void setUseHomeObjectPool(boolean useHomeObjectPool) {
        this.useHomeObjectPool = useHomeObjectPool;
    }

    /**
     * Returns a home object of the facade service bean.
     *
     * @return a home object
     */
    public Object getFacadeLocalHome() {
        // Without pooling, every call performs a new JNDI lookup. With pooling, the first
        // successful lookup is kept and reused.
        if (isUsingHomeObjectPool() == false) {
            return createFacadeLocalHome();
        } else {
            if (ejbFacadeLocalHome == null) {
                ejbFacadeLocalHome = createFacadeLocalHome();
            }
            return ejbFacadeLocalHome;
        }
    }

    /**
     * Lookup the home object of the specific EJB facade.
     *
     * @return the home object of the EJB facade
     */
    protected Object createFacadeLocalHome() {
        String jndiName = getFacadeJndiName();
        Object homeObj = null;
        Context jndiCtx = null;
        try {
            jndiCtx = new InitialContext();
            // A lookup failure is reported as SKFS1007, with the JNDI name as its first parameter.
            homeObj = jndiCtx.lookup(jndiName);
        } catch (NamingException ex) {
            throw new SystemRuntimeException("SKFS1007", new String[] {jndiName, ""}, ex);
        } finally {
            if (jndiCtx != null) {
                try {
                    jndiCtx.close();
                } catch (NamingException ignore) {
                    // nothing more can be done when closing the context fails
                }
            }
        }
        return homeObj;
    }

    /**
     * Create a facade EJB object.
     *
     * @return the facade EJB object
     */
    protected Object getFacadeLocalObject() {
        Object homeObj = getFacadeLocalHome();
        Object localObject = null;
        try {
            // detect once whether the home object has a create method throwing CreateException
            if (isEjbVersion2 == null) {
                try {
                    // getMethod finds only a public create() with no arguments. The result is
                    // decided from the first home object seen and kept for the life of this
                    // delegator.
                    Method createMethod = homeObj.getClass().getMethod("create");
                    Class<?>[] throwingClasses = createMethod.getExceptionTypes();
                    for (int i = 0; i < throwingClasses.length; i++) {
                        if (throwingClasses[i].equals(CreateException.class)) {
                            isEjbVersion2 = Boolean.TRUE;
                        }
                    }
                } catch (NoSuchMethodException ne) {
                    isEjbVersion2 = Boolean.FALSE;
                }
                // A create() that exists but does not declare CreateException is treated the same
                // as having no create(): the looked-up object is used directly.
                if (isEjbVersion2 == null) {
                    isEjbVersion2 = Boolean.FALSE;
                }
            }

            if (isEjbVersion2.equals(Boolean.TRUE)) {
                // create() is looked up again on every call because only the style flag is cached,
                // not the Method.
                Method createMethod = homeObj.getClass().getMethod("create");

                localObject = createMethod.invoke(homeObj);
            } else {
                // the looked-up object is the facade itself
                localObject = homeObj;
            }
        } catch (IllegalAccessException iae) {
            throw new SystemRuntimeException("SKFS1014",
                    new String[] {iae.getLocalizedMessage(), this.getClass().getName()}, iae);
        } catch (NoSuchMethodException nsme) {
            throw new SystemRuntimeException("SKFS1014",
                    new String[] {nsme.getLocalizedMessage(), this.getClass().getName()}, nsme);
        } catch (InvocationTargetException ite) {
            // A CreateException thrown by create() is reported as SKFS1008.
            Throwable th = ite.getTargetException();
            if (th instanceof CreateException) {
                throw new SystemRuntimeException("SKFS1008", new String[] {"EJB-styled Service Local Facade", ""}, th);
            }
            throw new SystemRuntimeException("SKFS1014", new String[] {
                    th.getLocalizedMessage(), this.getClass().getName()}, th);
        }
        return localObject;
    }

    /**
     * Invoke the service method of the EJB facade.
     * <p>
     * The EJB container which the facade bean belongs to is in the same server.
     *
     * @param txId the transaction code
     * @param requestData the request data object
     * @param onlineCtx the online context instance
     * @return the response data
     * @throws BaseException when responded application errors
     * @throws BaseRuntimeException when responded system errors
     * @see brariza.framework.core.service.IServiceDelegator
     *      #delegate(java.lang.String,
     *      brariza.framework.core.data.IValueObject,
     *      brariza.framework.core.data.IOnlineContext)
     */
    public IValueObject delegate(String txId, IValueObject requestData, IOnlineContext onlineCtx)
            throws BaseException, BaseRuntimeException {
        Object localObject = getFacadeLocalObject();
        try {
            // The facade must expose a public invoke(IValueObject, IOnlineContext), matched by
            // exact parameter types.
            Method invokeMethod =
                    localObject.getClass().getMethod("invoke", IValueObject.class, IOnlineContext.class);
            return (IValueObject) invokeMethod.invoke(localObject, requestData, onlineCtx);
        } catch (IllegalAccessException iae) {
            throw new SystemRuntimeException("SKFS1014",
                    new String[] {iae.getLocalizedMessage(), this.getClass().getName()}, iae);
        } catch (NoSuchMethodException nsme) {
            throw new SystemRuntimeException("SKFS1014",
                    new String[] {nsme.getLocalizedMessage(), this.getClass().getName()}, nsme);
        } catch (InvocationTargetException ite) {
            // An EJBException is unwrapped so that callers see the exception types the facade
            // raised. A BaseException or BaseRuntimeException, thrown directly or as the cause, is
            // rethrown unchanged, any other cause becomes SKFS1015, and any other exception
            // becomes SKFS1014.
            Throwable th = ite.getTargetException();
            if (th instanceof EJBException) {
                Throwable nestedTh = th.getCause();
                if (nestedTh instanceof BaseException) {
                    throw (BaseException) nestedTh;
                } else if (nestedTh instanceof BaseRuntimeException) {
                    throw (BaseRuntimeException) nestedTh;
                } else {
                    if (nestedTh != null) {
                        throw new SystemRuntimeException("SKFS1015", new String[] {
                                nestedTh.getLocalizedMessage(), this.getClass().getName()}, nestedTh);
                    } else {
                        // An EJBException without a cause is reported with "NULL" as the message
                        // parameter and the EJBException itself as the cause.
                        throw new SystemRuntimeException("SKFS1015", new String[] {"NULL", this.getClass().getName()}, th);
                    }
                }
            } else if (th instanceof BaseException) {
                throw (BaseException) th;
            } else if (th instanceof BaseRuntimeException) {
                throw (BaseRuntimeException) th;
            } else {
                throw new SystemRuntimeException("SKFS1014", new String[] {
                        th.getLocalizedMessage(), this.getClass().getName()}, th);
            }
        }
    }
}
