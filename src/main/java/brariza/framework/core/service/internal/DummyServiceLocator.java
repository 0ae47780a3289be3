package brariza.framework.core.service.internal;

import javax.ejb.EJBHome;
import javax.ejb.EJBObject;
import javax.jms.QueueConnection;
import javax.jms.QueueConnectionFactory;
import javax.jms.TopicConnection;
import javax.jms.TopicConnectionFactory;
import javax.naming.InitialContext;

import brariza.framework.core.service.IEjbHomeFactory;
import brariza.framework.core.service.IJmsFactory;
import brariza.framework.core.service.IServiceDelegator;
import brariza.framework.core.service.IServiceLocator;

/**
 * Service 관리 기능에 대한 dummy 구현체
 * 
 */
public class DummyServiceLocator implements IServiceLocator {

    /**
     * Every method in this class returns null or false, or does nothing. Callers using this
     * locator must accept null from each lookup.
     */
    public EJBHome lookupEJBHome(String txId, Class homeClass) {
        return null;
    }

    /**
     * @see brariza.framework.core.service.IServiceLocator#getServiceDelegator(java.lang.String)
     */
    public IServiceDelegator getServiceDelegator(String txId) {
        return null;
    }

    /**
     * @see brariza.framework.core.service.IServiceLocator#refresh()
     */
    public void refresh() {
        // dummy
    }

    /**
     * @see brariza.framework.core.service.IServiceLocator#refresh(java.lang.String)
     */
    public void refresh(String key) {
        // dummy
    }

    /**
     * 문자열 표현을 반환한다.
     * 
     * @return "IServiceLocator :: " 뒤에 Class 이름을 붙인 문자열
     */
    @Override
    public String toString() {
        return "IServiceLocator :: " + getClass().getName();
    }

    /**
     * @param txId
     * @return QueueConnection
     */
    public QueueConnection createQueueConnection(String txId) {
        // No connection is ever created, so there is nothing to close.
        return null;
    }

    /**
     * @param txId
     * @param factoryName
     * @return QueueConnection
     */
    public QueueConnection createQueueConnection(String txId,
        String factoryName) {
        return null;
    }

    /**
     * @param txId
     * @return TopicConnection
     */
    public TopicConnection createTopicConnection(String txId) {
        return null;
    }

    /**
     * @param txId
     * @param factoryName
     * @return TopicConnection
     */
    public TopicConnection createTopicConnection(String txId,
        String factoryName) {
        return null;
    }

    /**
     * WAS Instance ID로부터 현재 모듈과 같은 WAS Cluster Instance인지 확인한다.
     * 
     * @param wasId
     * @return 같은 WAS Cluster Instance이면 true, 아니면 false
     */
    public boolean isLocal(String wasId) {
        // Always false, so every WAS instance id is treated as remote.
        return false;
    }

    /**
     * 전달된 txId를 구성하는 Requester Instance ID에서 WAS Instance ID를 추출하여 반환한다.
     * 
     * @param txId
     * @return WAS Instance ID
     */
    public String getWasIdFromTxId(String txId) {
        return null;
    }

    /**
     * @return the JndiContext
     */
    public InitialContext getInitialContext(String wasInstanceId) {
        // Always null. Factory code that takes its locator from the registry and calls lookup on
        // this context would fail with a NullPointerException if this class were registered.
        return null;
    }

    public QueueConnectionFactory lookupQueueConnFactory(String txId) {
        return null;
    }

    public QueueConnectionFactory lookupQueueConnFactory(String txId,
        String factoryName) {
        return null;
    }

    public TopicConnectionFactory lookupTopicConnFactory(String txId) {
        return null;
    }

    public TopicConnectionFactory lookupTopicConnFactory(String txId,
        String factoryName) {
        return null;
    }

    /**
     * The null and current-id cases get no local factory here either; every instance id yields
     * null.
     */
    public QueueConnectionFactory lookupQueueConnectionFactory(String wasId) {
        return null;
    }

    /**
     * No local factories exist, so both getters return null.
     */
    public IEjbHomeFactory getLocalEjbHomeFactory() {
        return null;
    }

    public IJmsFactory getLocalJmsFactory() {
        return null;
    }

    /**
     * EJB lookups return null for any txId, component id or home class.
     */
    public EJBObject getEJBObject(String txId, Class homeClass) {
        return null;
    }

    public EJBObject getEJBObjectUsingComponentId(String componentId) {
        return null;
    }

    public EJBObject getEJBObject(String txId) {
        return null;
    }

    public EJBHome lookupEJBHome(String txId) {

        return null;
    }

}
