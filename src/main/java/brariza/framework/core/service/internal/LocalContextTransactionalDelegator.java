package brariza.framework.core.service.internal;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import javax.ejb.EJBException;

import brariza.framework.core.data.IOnlineContext;
import brariza.framework.core.data.IValueObject;
import brariza.framework.core.exception.BaseException;
import brariza.framework.core.exception.BaseRuntimeException;
import brariza.framework.core.exception.SystemRuntimeException;
import brariza.framework.core.service.IServiceDelegator;

/**
 * The <code>IServiceDelegator</code> implementation using the LOCAL context.
 * <p>
 * This delegator delegates transactional requests, passing the transaction
 * code, in the same server with locally started <code>Context</code>.
 */
public class LocalContextTransactionalDelegator extends LocalContextLocalEJBDelegator implements IServiceDelegator {

    /**
     * Invoke the transactional service method of the EJB facade.
     * <p>
     * The EJB container which the facade bean belongs to is in the same server.
     *
     * @param txId the transaction code
     * @param requestData input data
     * @param onlineCtx online context
     *
     * @return response data
     *
     * @throws BaseException when responded application errors
     * @throws BaseRuntimeException when responded system errors
     * @see brariza.framework.core.service.IServiceDelegator
     *      #delegate(java.lang.String,
     *      brariza.framework.core.data.IValueObject,
     *      brariza.framework.core.data.IOnlineContext)
     */
    @Override
    public IValueObject delegate(String txId, IValueObject requestData, IOnlineContext onlineCtx)
            throws BaseException, BaseRuntimeException {
        // This follows the same flow as the parent's delegate, but the facade must also accept the
        // transaction code.
        Object localObject = getFacadeLocalObject();
        try {
            // The lookup uses exact parameter types (String, IValueObject, IOnlineContext). A
            // facade that offers only the two-argument invoke fails here with SKFS1014.
            Method invokeMethod =
                    localObject.getClass().getMethod(
                            "invoke", String.class, IValueObject.class, IOnlineContext.class);
            return (IValueObject) invokeMethod.invoke(localObject, txId, requestData, onlineCtx);
        } catch (IllegalAccessException iae) {
            throw new SystemRuntimeException("SKFS1014",
                    new String[] {iae.getLocalizedMessage(), this.getClass().getName()}, iae);
        } catch (NoSuchMethodException nsme) {
            throw new SystemRuntimeException("SKFS1014",
                    new String[] {nsme.getLocalizedMessage(), this.getClass().getName()}, nsme);
        } catch (InvocationTargetException ite) {
            // Unwrapping matches the parent class. A BaseException or BaseRuntimeException, thrown
            // directly or as the cause of an EJBException, is rethrown unchanged, other causes
            // become SKFS1015, and other exceptions become SKFS1014. Keep both delegators in step
            // when changing either.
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
