package brariza.framework.core.service.internal;

import java.lang.reflect.Method;

import javax.ejb.EJBHome;
import javax.ejb.EJBObject;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.rmi.PortableRemoteObject;

import brariza.framework.core.exception.SystemRuntimeException;
import brariza.framework.core.ioc.ComponentRegistry;
import brariza.framework.core.service.IEjbHomeFactory;
import brariza.framework.core.service.IServiceLocator;

/**
 * <pre>
 * 업무 EJB(Stateful/Stateless)에 대한 EJBObject를 반환한다.
 * </pre>
 */
public class DefaultEJBHomeFactory implements IEjbHomeFactory {

    /**
     * 업무 EJB(Stateful/Stateless)가 배치되어 있는 WAS Cluster의 Instance ID. wasInstanceId가 null일
     * 경우 현재 모듈이 배치되어 있는 WAS Cluster에서 동작한다는 의미.
     */
    private String wasInstanceId = null;

    /**
     * <pre>
     * 클래스를 초기화한다.
     * </pre>
     * 
     * @param wasInstanceId
     *            WAS Instance ID
     */
    public DefaultEJBHomeFactory(String wasInstanceId) {
        // The id is fixed for this factory's lifetime. A null id, or the current instance's id,
        // makes every lookup use the local JNDI context.
        super();
        this.wasInstanceId = wasInstanceId;
    }

    /**
     * 전달된 JNDI Name으로부터 원격 EJB(Remote Interface)를 반환한다.
     * 
     * @param jndiName
     *            JNDI Name
     * @param homeClass
     *            EJB Home Class
     * @return EJBObject
     */
    public EJBObject getEJBObj(String jndiName, Class homeClass) {
        // [1] EJB HOME을 Lookup한다.
        EJBHome home = lookupEJBHome(jndiName, homeClass);

        // [2] create() 메서드를 실행한다.
        Method m = null;
        Object obj = null;
        try {
            // getDeclaredMethod only sees a create() declared on the runtime class of the home
            // stub itself. Superclasses and interfaces are not searched, and the method must take
            // no arguments. If no such method exists, the failure is reported as SKFS1036.
            m = home.getClass().getDeclaredMethod("create");
        } catch (Exception e) {
            String[] msgArgs =
                new String[] { jndiName + "(JNDI Name)", "create",
                    e.getLocalizedMessage(), getClass().getName() };
            throw new SystemRuntimeException("SKFS1036", msgArgs, e);
        }

        try {
            // Anything thrown while invoking create() becomes SKFS1037, so lookup failures and
            // creation failures can be told apart. This includes the InvocationTargetException
            // that wraps an exception thrown by the bean.
            obj = m.invoke(home);
        } catch (Exception e) {
            String[] msgArgs =
                new String[] { jndiName + "(JNDI Name)", "create",
                    e.getLocalizedMessage(), getClass().getName() };
            throw new SystemRuntimeException("SKFS1037", msgArgs, e);
        }

        // This cast is outside both try blocks. If create() returns something other than an
        // EJBObject, the ClassCastException propagates unwrapped.
        return (EJBObject) obj;
    }

    /**
     * JNDI Name으로 EJB Home Interface를 Lookup한다.
     * 
     * @param jndiName
     *            JNDI Name
     * @param homeClass
     *            EJB Home Class
     * @return EJBHome
     */
    public EJBHome lookupEJBHome(String jndiName, Class homeClass) {
        // [1] JNDI Context 정보 객체를 생성한다.
        IServiceLocator sLocator =
            (IServiceLocator) ComponentRegistry
                .lookup("nc.core.IServiceLocator");
        // The locator chooses the local or remote context from wasInstanceId. A new context is
        // obtained on every call, and none is kept here.
        InitialContext ctx = sLocator.getInitialContext(wasInstanceId);

        Object objRef = null;
        EJBHome home = null;
        try {
            objRef = ctx.lookup(jndiName);
            // PortableRemoteObject.narrow is needed for RMI-IIOP stubs, where a plain cast can
            // fail. A result that is not homeClass, or a homeClass that is not an EJBHome, ends in
            // SKFS1034.
            home = (EJBHome) PortableRemoteObject.narrow(objRef, homeClass);
        } catch (NamingException ne) {
            String[] msgArgs =
                new String[] { jndiName, ne.getLocalizedMessage(),
                    getClass().getName() };
            throw new SystemRuntimeException("SKFS1035", msgArgs, ne);
        } catch (ClassCastException cce) {
            String[] msgArgs =
                new String[] { objRef.getClass().getName(),
                    homeClass.getName(), cce.getLocalizedMessage(),
                    getClass().getName() };
            throw new SystemRuntimeException("SKFS1034", msgArgs, cce);
        }
        return home;
    }

    /**
     * @return the wasInstanceId
     */
    public String getWasInstanceId() {
        return wasInstanceId;
    }

}
