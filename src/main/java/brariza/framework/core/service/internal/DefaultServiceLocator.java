package brariza.framework.core.service.internal;

import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import javax.ejb.EJBHome;
import javax.ejb.EJBObject;
import javax.jms.QueueConnectionFactory;
import javax.jms.TopicConnectionFactory;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

import brariza.framework.core.component.IComponentMetaData;
import brariza.framework.core.exception.SystemRuntimeException;
import brariza.framework.core.ioc.ComponentRegistry;
import brariza.framework.core.parameter.IWasInstanceManager;
import brariza.framework.core.parameter.WasInstance;
import brariza.framework.core.prototype.AbsFwkService;
import brariza.framework.core.service.IEjbHomeFactory;
import brariza.framework.core.service.IJmsFactory;
import brariza.framework.core.service.IServiceDelegator;
import brariza.framework.core.service.IServiceLocator;
import brariza.framework.core.util.BaseUtils;
import brariza.framework.core.util.BrariZaServiceUtil;

/**
 * <pre>
 * {@link DefaultServiceLocator}는 비지니스 로직을 호출하기 위한 Factory Class로 각 모듈의
 * 비지니스 로직 호출을 위한 Delegator를 반환한다.
 * </pre>
 */
public class DefaultServiceLocator extends AbsFwkService implements IServiceLocator {
    /**
     * 현재 WAS Instance에 대한 로컬 JMS Factory
     */
    private IJmsFactory localJmsFactory = null;

    /**
     * 현재 WAS Instance에 대한 로컬 EJB Factory
     */
    private IEjbHomeFactory localEjbHomeFactory = null;

    /**
     * WAS Instance ID별 EJB Home Factory를 보관하는 맵
     */
    private Map ejbHomeFactoryMap =
        Collections.synchronizedMap(new HashMap(5));

    /**
     * WAS Instance ID별 JMS Factory를 보관하는 맵
     */
    private Map jmsHomeFactoryMap =
        Collections.synchronizedMap(new HashMap(5));

    /**
     * 비지니스 로직을 전송하기 위한 {@link IServiceDelegator} 인터페이스 구현체를 반환한다.
     * 
     * @param txId
     *            서비스 ID가 포함된 트랜젝션 ID
     * @return 새로 생성한 {@link LocalContextRemoteEJBDelegator}
     */
    public IServiceDelegator getServiceDelegator(String txId) {
        // A new delegator is created on every call, and txId is not used.
        return new LocalContextRemoteEJBDelegator();
    }

    /**
     * txId에 포함된 EJBHome ID(BSSD ID)와 EJB Class로 부터 EJBObject를 생성하여 반환한다.
     * 
     * @param txId
     *            EJBHome ID(BSSD ID)가 포함되어 있는 Transaction ID
     * @param homeClass
     *            EJBHome Class
     * @return EJB Object
     */
    public EJBObject getEJBObject(String txId, Class homeClass) {
        // txId carries both the target WAS instance id and the service name, which is used as the
        // JNDI name.
        String wasId = BrariZaServiceUtil.getWasInstanceIdInService(txId);
        String jndiName = BrariZaServiceUtil.getServiceName(txId);

        // Local calls use the factory built in init(), so init() must run first; before that
        // localEjbHomeFactory is null. A null wasId does not match here and takes the map path.
        // There it becomes a cached DefaultEJBHomeFactory(null), which still resolves through the
        // local context.
        if (BaseUtils.getCurrentWasInstanceId().equals(wasId)) {
            return localEjbHomeFactory.getEJBObj(jndiName, homeClass);
        }

        // One factory is created per remote instance id and reused. Entries are never removed in
        // this class.
        if (ejbHomeFactoryMap.containsKey(wasId)) {
            return ((IEjbHomeFactory) ejbHomeFactoryMap.get(wasId))
                .getEJBObj(jndiName, homeClass);
        } else {
            IEjbHomeFactory factory = new DefaultEJBHomeFactory(wasId);
            ejbHomeFactoryMap.put(wasId, factory);

            return factory.getEJBObj(jndiName, homeClass);
        }
    }

    /**
     * componentId를 이용하여서 EJBObject를 생성하여 반환한다.
     * 
     * @param componentId
     *            Component ID
     * 
     * @return EJB Object, Component 메타 정보가 없으면 null
     */

    public EJBObject getEJBObjectUsingComponentId(String componentId) {
        IComponentMetaData compMD =
            BrariZaServiceUtil
                .getComponentMetaDataUsingComponentId(componentId);

        // Missing component metadata yields null instead of an exception, so callers must check
        // the result.
        if (compMD == null) {
            return null;
        }

        String wasId = compMD.getWasInstanceId();
        String jndiName = compMD.getJndiName();

        if (BaseUtils.getCurrentWasInstanceId().equals(wasId)) {
            // The component-id path always narrows to EJBHome, because no home class is known
            // here.
            return localEjbHomeFactory.getEJBObj(jndiName, EJBHome.class);
        }

        if (ejbHomeFactoryMap.containsKey(wasId)) {
            return ((IEjbHomeFactory) ejbHomeFactoryMap.get(wasId)).getEJBObj(
                jndiName, EJBHome.class);
        } else {
            IEjbHomeFactory factory = new DefaultEJBHomeFactory(wasId);
            ejbHomeFactoryMap.put(wasId, factory);

            return factory.getEJBObj(jndiName, EJBHome.class);
        }

    }

    /**
     * 전달된 WAS Instance ID에 연결될 수 있는 JNDI Context 정보를 반환한다. <br>
     * 전달된 WAS Instance ID가 null이거나 현재 WAS Instance ID와 동일할 경우 로컬 JNDI Context 정보를 반환한다.
     * 
     * @param wasInstanceId
     *            WAS Instance ID
     * @return JNDI Context
     */
    public InitialContext getInitialContext(String wasInstanceId) {

        // A remote context is built only for a non-null id that differs from the current one. A
        // null id and the current id both fall through to the default local context.
        if ((!BaseUtils.getCurrentWasInstanceId().equals(wasInstanceId))
            && (wasInstanceId != null)) {
            IWasInstanceManager manager =
                (IWasInstanceManager) ComponentRegistry
                    .lookup("nc.core.IWasInstanceManager");

            WasInstance wasInst = manager.getWasInstance(wasInstanceId);

            String factoryClassName = wasInst.getNamingContextFactoryClass();
            String url = wasInst.getNamingContextUrl();
            String credential = wasInst.getNamingContextCredential();
            String principal = wasInst.getNamingContextPrincipal();

            Hashtable ht = new Hashtable(4);

            // The factory class and the URL must be non-null, because Hashtable rejects null
            // values with a NullPointerException. This happens before the try, so it is not turned
            // into SKFS1031.
            ht.put(Context.INITIAL_CONTEXT_FACTORY, factoryClassName);
            ht.put(Context.PROVIDER_URL, url);

            // The principal and credentials are optional, and they are added only when present so
            // that no null reaches the Hashtable.
            if (principal != null) {
                ht.put(Context.SECURITY_PRINCIPAL, principal);
            }

            if (credential != null) {
                ht.put(Context.SECURITY_CREDENTIALS, credential);
            }

            try {
                return new InitialContext(ht);
            } catch (NamingException e) {
                String[] msgArgs =
                    new String[] { factoryClassName, url, principal,
                        (credential == null ? null : "****"),
                        e.getLocalizedMessage(),
                        this.getClass().getName() };
                throw new SystemRuntimeException("SKFS1031", msgArgs, e);
            }
        } else {
            try {
                // The no-argument InitialContext takes its environment from system properties and
                // jndi.properties.
                return new InitialContext();
            } catch (NamingException e) {
                throw new SystemRuntimeException("SKFS1006",
                    new String[] { e.getLocalizedMessage(),
                        this.getClass().getName() }, e);
            }
        }
    }

    /**
     * JNDI Name과 EJB Class으로부터 EJB HOME Interface를 반환한다. <br>이 메서드는
     * {@link IServiceLocator#getEJBObject(String, Class)}에서와 달리
     * EJBObject를 생성하지 않는다. <br>따라서 명시적으로 create() 메서드를 실행시켜야만 하는 Stateful
     * Session EJB 의 경우에 적합하다.
     * 
     * @param txId
     *            EJBHome ID(BSSD ID)가 포함되어 있는 Transaction ID
     * @param homeClass
     *            EJBHome Class
     * @return EJBHome
     */
    public EJBHome lookupEJBHome(String txId, Class homeClass) {
        // Routing is the same as in getEJBObject, but no create() is called, so the caller gets
        // the home itself.
        String wasId = BrariZaServiceUtil.getWasInstanceIdInService(txId);
        String jndiName = BrariZaServiceUtil.getServiceName(txId);

        if (BaseUtils.getCurrentWasInstanceId().equals(wasId)) {
            return localEjbHomeFactory.lookupEJBHome(jndiName, homeClass);
        }

        if (ejbHomeFactoryMap.containsKey(wasId)) {
            return ((IEjbHomeFactory) ejbHomeFactoryMap.get(wasId))
                .lookupEJBHome(jndiName, homeClass);
        } else {
            IEjbHomeFactory factory = new DefaultEJBHomeFactory(wasId);
            ejbHomeFactoryMap.put(wasId, factory);

            return factory.lookupEJBHome(jndiName, homeClass);
        }
    }

    /**
     * txId에 포함된 WAS Instance ID의 기본 JMS Queue Connection Factory를 반환한다.
     * 
     * @param txId
     *            WAS Instance ID가 포함되어 있는 Transaction ID
     * @return JMS Queue Connection Factory
     */
    public QueueConnectionFactory lookupQueueConnFactory(String txId) {
        String wasId = BrariZaServiceUtil.getWasInstanceIdInService(txId);

        // A null id from the txId reaches the overload below, which treats null as local.
        return lookupQueueConnectionFactory(wasId);
    }

    /**
     * 현재 WAS Instance의 JNDI Context로부터 JMS Connection Factory를 반환한다.
     * 
     * @return JMS Connection Factory
     */
    public QueueConnectionFactory lookupQueueConnectionFactory() {
        return lookupQueueConnectionFactory(null);
    }

    public QueueConnectionFactory lookupQueueConnectionFactory(String wasId) {
        // Here null counts as local, unlike the txId-based methods, where null takes the map path.
        if (wasId == null
            || BaseUtils.getCurrentWasInstanceId().equals(wasId)) {
            // Uses the default factory name from configuration.
            return localJmsFactory.lookupQueueConnFactory();
        }

        // JMS factories are cached in a map separate from the EJB factories, with one entry per
        // instance id.
        if (jmsHomeFactoryMap.containsKey(wasId)) {
            return ((IJmsFactory) jmsHomeFactoryMap.get(wasId))
                .lookupQueueConnFactory();
        } else {
            IJmsFactory factory = new DefaultJmsFactory(wasId);
            jmsHomeFactoryMap.put(wasId, factory);

            return factory.lookupQueueConnFactory();
        }
    }

    /**
     * @param txId
     *            WAS Instance ID가 포함되어 있는 Transaction ID
     * @param factoryName
     *            JNDI Name
     * @return JMS Queue Connection Factory
     */
    public QueueConnectionFactory lookupQueueConnFactory(String txId,
        String factoryName) {

        String wasId = BrariZaServiceUtil.getWasInstanceIdInService(txId);

        // A null wasId misses this check and is cached as DefaultJmsFactory(null), which still
        // looks names up in the local context.
        if (BaseUtils.getCurrentWasInstanceId().equals(wasId)) {
            return localJmsFactory.lookupQueueConnFactory(factoryName);
        }

        if (jmsHomeFactoryMap.containsKey(wasId)) {
            return ((IJmsFactory) jmsHomeFactoryMap.get(wasId))
                .lookupQueueConnFactory(factoryName);
        } else {
            IJmsFactory factory = new DefaultJmsFactory(wasId);
            jmsHomeFactoryMap.put(wasId, factory);

            return factory.lookupQueueConnFactory(factoryName);
        }
    }

    /**
     * @see brariza.framework.core.service.IServiceLocator#lookupTopicConnFactory(java.lang.String)
     */
    public TopicConnectionFactory lookupTopicConnFactory(String txId) {
        String wasId = BrariZaServiceUtil.getWasInstanceIdInService(txId);

        if (BaseUtils.getCurrentWasInstanceId().equals(wasId)) {
            return localJmsFactory.lookupTopicConnFactory();
        }

        if (jmsHomeFactoryMap.containsKey(wasId)) {
            return ((IJmsFactory) jmsHomeFactoryMap.get(wasId))
                .lookupTopicConnFactory();
        } else {
            IJmsFactory factory = new DefaultJmsFactory(wasId);
            jmsHomeFactoryMap.put(wasId, factory);

            return factory.lookupTopicConnFactory();
        }
    }

    /**
     * @see brariza.framework.core.service.IServiceLocator#lookupTopicConnFactory(java.lang.String,
     *      java.lang.String)
     */
    public TopicConnectionFactory lookupTopicConnFactory(String txId,
        String factoryName) {

        String wasId = BrariZaServiceUtil.getWasInstanceIdInService(txId);

        if (BaseUtils.getCurrentWasInstanceId().equals(wasId)) {
            return localJmsFactory.lookupTopicConnFactory(factoryName);
        }

        if (jmsHomeFactoryMap.containsKey(wasId)) {
            return ((IJmsFactory) jmsHomeFactoryMap.get(wasId))
                .lookupTopicConnFactory(factoryName);
        } else {
            IJmsFactory factory = new DefaultJmsFactory(wasId);
            jmsHomeFactoryMap.put(wasId, factory);

            return factory.lookupTopicConnFactory(factoryName);
        }
    }

    /**
     * 아무 작업도 하지 않는다.
     */
    public void refresh() {
    }

    /**
     * 아무 작업도 하지 않는다.
     * 
     * @param key
     *            service key
     */
    public void refresh(String key) {
    }

    /**
     * Service 관리 Component에서 사용하는 자원을 초기화한다.
     */
    @Override
    public void init() {
        // Both local factories are bound to the current instance id, so their lookups take the
        // local branch of getInitialContext.
        localEjbHomeFactory =
            new DefaultEJBHomeFactory(BaseUtils.getCurrentWasInstanceId());
        localJmsFactory =
            new DefaultJmsFactory(BaseUtils.getCurrentWasInstanceId());

        super.init();
    }

    /**
     * Service 관리 Component에서 사용하는 자원을 해제한다.
     */
    @Override
    public void destroy() {
        super.destroy();
    }

    /**
     * <pre>
     * Service 관리 Component의 문자열 표현
     * &quot;IServiceLocator :: Service 관리 Component의 Class 이름&quot;
     * 형태의 문자열로 반환한다.
     * </pre>
     * 
     * @return Service 관리 Component의 문자열 표현
     */
    @Override
    public String toString() {
        return "IServiceLocator :: " + this.getClass().getName();
    }

    /**
     * @return the localEjbHomeFactory
     */
    public IEjbHomeFactory getLocalEjbHomeFactory() {
        return localEjbHomeFactory;
    }

    /**
     * @return the localJmsFactory
     */
    public IJmsFactory getLocalJmsFactory() {
        return localJmsFactory;
    }

    /**
     * @see brariza.framework.core.service.IServiceLocator#getEJBObject(java.lang.String)
     */
    public EJBObject getEJBObject(String txId) {

        // Single-argument variants narrow only to the generic EJBHome.
        return getEJBObject(txId, EJBHome.class);
    }

    /**
     * @see brariza.framework.core.service.IServiceLocator#lookupEJBHome(java.lang.String)
     */
    public EJBHome lookupEJBHome(String txId) {
        return lookupEJBHome(txId, EJBHome.class);

    }

}
