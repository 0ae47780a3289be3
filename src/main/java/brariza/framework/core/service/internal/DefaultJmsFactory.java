/*
 * Looks up JMS queue and topic connection factories through JNDI for the single WAS instance fixed
 * at construction. Each named lookup asks the IServiceLocator registered in ComponentRegistry for
 * an InitialContext tied to wasInstanceId, looks up the factory name, narrows the result to a
 * class named in configuration (or to the javax.jms interface when none is set), then casts it.
 * The no-argument variants read a default factory name from configuration, keep it in a field and
 * delegate to the named variant. Naming, class-loading and cast failures are rethrown as
 * SystemRuntimeException with distinct codes.
 */
package brariza.framework.core.service.internal;

import javax.jms.QueueConnectionFactory;
import javax.jms.TopicConnectionFactory;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.rmi.PortableRemoteObject;

import brariza.framework.core.exception.SystemRuntimeException;
import brariza.framework.core.ioc.ComponentRegistry;
import brariza.framework.core.service.IJmsFactory;
import brariza.framework.core.service.IServiceLocator;
import brariza.framework.core.util.BaseUtils;

/**
 * Async 비지니스 로직을 위한 JMS Connection Factory를 반환한다.
 */
public class DefaultJmsFactory implements IJmsFactory {

    /**
     * Async 비지니스 로직을 실행할 백그라운드 Queue Instance가 있는 WAS Cluster의 Instance ID.
     * wasInstanceId가 null일 경우 현재 모듈이 배치되어 있는 WAS Cluster에서 동작한다는 의미.
     */
    private String wasInstanceId = null;
    /**
     * Default JNDI names, filled from configuration on the first no-argument lookup; if the
     * configuration yields null the field stays null and the key is read again on the next call.
     */
    private String defaultQueueConnFactoryName = null;
    private String defaultTopicConnFactoryName = null;

    /**
     * <pre>
     * 클래스를 초기화한다.
     * </pre>
     * 
     * @param wasInstanceId
     *            WAS Instance ID
     */
    public DefaultJmsFactory(String wasInstanceId) {
        super();
        this.wasInstanceId = wasInstanceId;
    }

    /**
     * JMS Connection Factory를 반환한다.
     * 
     * @return JMS Connection Factory
     */
    public QueueConnectionFactory lookupQueueConnFactory() {
        if (defaultQueueConnFactoryName == null) {
            defaultQueueConnFactoryName =
                BaseUtils.getConfiguration("online.async.jms.queueConnectionFactory");
        }

        return lookupQueueConnFactory(defaultQueueConnFactoryName);
    }

    /**
     * JNDI Name으로 JMS Connection Factory를 반환한다.
     * 
     * @param factoryName
     *            JNDI Name
     * @return JMS Connection Factory
     */
    public QueueConnectionFactory lookupQueueConnFactory(String factoryName) {
        // [1] JNDI Context 정보 객체를 생성한다.
        IServiceLocator sLocator =
            (IServiceLocator) ComponentRegistry
                .lookup("nc.core.IServiceLocator");
        // With DefaultServiceLocator, a null ID or the current instance ID gives a plain local
        // InitialContext, while any other ID builds one from that instance's naming factory, URL
        // and credentials.
        InitialContext ctx = sLocator.getInitialContext(wasInstanceId);

        QueueConnectionFactory cFactory = null;
        Object obj = null;
        try {
            // This class key is read on every call and not cached, unlike the default factory
            // name.
            String classNameForFactory =
                BaseUtils.getConfiguration("online.async.jms.queueConnectionFactory.class");

            Class clazz = null;
            if (classNameForFactory == null
                || "".equals(classNameForFactory)) {
                clazz = javax.jms.QueueConnectionFactory.class;
            } else {
                // An unknown class name ends in the ClassNotFoundException branch as SKFS1033.
                clazz = Class.forName(classNameForFactory);
            }

            obj = ctx.lookup(factoryName);
            // narrow can itself throw ClassCastException when the object cannot be made into
            // clazz, which reaches the same catch as a failed cast below.
            obj = PortableRemoteObject.narrow(obj, clazz);

            // The cast is still needed because a configured class need not implement
            // QueueConnectionFactory.
            cFactory = (QueueConnectionFactory) obj;

        } catch (NamingException e) {
            String[] msgArgs =
                new String[] { factoryName, "ConnectionFactory",
                    e.getLocalizedMessage(), getClass().getName() };
            throw new SystemRuntimeException("SKFS1032", msgArgs, e);
        } catch (ClassNotFoundException e) {
            throw new SystemRuntimeException("SKFS1033",
                new String[] { factoryName, e.getLocalizedMessage(),
                    getClass().getName() }, e);
        } catch (ClassCastException cce) {
            // obj holds whatever lookup or narrow last returned; the expected type reported is
            // always the JMS interface, even when a different class was configured.
            String[] msgArgs =
                new String[] { obj.getClass().getName(),
                    javax.jms.QueueConnectionFactory.class.getName(),
                    cce.getLocalizedMessage(), getClass().getName() };
            throw new SystemRuntimeException("SKFS1034", msgArgs, cce);
        }

        return cFactory;
    }

    /**
     * @see brariza.framework.core.service.IJmsFactory#lookupTopicConnFactory()
     */
    public TopicConnectionFactory lookupTopicConnFactory() {
        // Same lazy caching as the queue default, using the topic configuration key.
        if (defaultTopicConnFactoryName == null) {
            defaultTopicConnFactoryName =
                BaseUtils.getConfiguration("online.async.jms.topicConnectionFactory");
        }
        return lookupTopicConnFactory(defaultTopicConnFactoryName);
    }

    /**
     * Mirrors the queue lookup step for step, with the topic configuration keys and the same error
     * codes.
     */
    public TopicConnectionFactory lookupTopicConnFactory(String factoryName) {
        // [1] JNDI Context 정보 객체를 생성한다.
        IServiceLocator sLocator =
            (IServiceLocator) ComponentRegistry
                .lookup("nc.core.IServiceLocator");
        InitialContext ctx = sLocator.getInitialContext(wasInstanceId);

        TopicConnectionFactory cFactory = null;
        Object obj = null;
        try {
            String classNameForFactory =
                BaseUtils.getConfiguration("online.async.jms.topicConnectionFactory.class");

            Class clazz = null;
            if (classNameForFactory == null
                || "".equals(classNameForFactory)) {
                clazz = javax.jms.TopicConnectionFactory.class;
            } else {
                clazz = Class.forName(classNameForFactory);
            }

            obj = ctx.lookup(factoryName);
            obj = PortableRemoteObject.narrow(obj, clazz);

            cFactory = (TopicConnectionFactory) obj;

        } catch (NamingException e) {
            String[] msgArgs =
                new String[] { factoryName, "ConnectionFactory",
                    e.getLocalizedMessage(), getClass().getName() };
            throw new SystemRuntimeException("SKFS1032", msgArgs, e);
        } catch (ClassNotFoundException e) {
            throw new SystemRuntimeException("SKFS1033",
                new String[] { factoryName, e.getLocalizedMessage(),
                    getClass().getName() }, e);
        } catch (ClassCastException cce) {
            String[] msgArgs =
                new String[] { obj.getClass().getName(),
                    javax.jms.TopicConnectionFactory.class.getName(),
                    cce.getLocalizedMessage(), getClass().getName() };
            throw new SystemRuntimeException("SKFS1034", msgArgs, cce);
        }

        return cFactory;
    }

    /**
     * @return the wasInstanceId
     */
    public String getWasInstanceId() {
        return wasInstanceId;
    }

}
