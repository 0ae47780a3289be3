/*
 * Central lookup contract, refreshable through IRefresh. It resolves transaction ids or component
 * ids to EJB homes and objects, JMS queue and topic connection factories, and a service delegator.
 * It also exposes the local EJB home factory, the local JMS factory, and an InitialContext for
 * each WAS instance id.
 */
package brariza.framework.core.service;

import javax.ejb.EJBHome;
import javax.ejb.EJBObject;
import javax.jms.QueueConnectionFactory;
import javax.jms.TopicConnectionFactory;
import javax.naming.InitialContext;

import brariza.framework.core.prototype.IRefresh;

public abstract interface IServiceLocator extends IRefresh {
	public static final String LOCAL_HOST = "localhost";

	public abstract IServiceDelegator getServiceDelegator(String txId);

	public abstract InitialContext getInitialContext(String wasInstanceId);

	public abstract EJBHome lookupEJBHome(String txId,
			Class homeClass);

	public abstract EJBHome lookupEJBHome(String txId);

	public abstract EJBObject getEJBObject(String txId,
			Class homeClass);

	public abstract EJBObject getEJBObject(String txId);

	public abstract EJBObject getEJBObjectUsingComponentId(
			String componentId);

	public abstract QueueConnectionFactory lookupQueueConnFactory(
			String txId);

	/**
	 * Takes a WAS id rather than a transaction id. It needs its own name because a second
	 * lookupQueueConnFactory overload with a single String parameter would clash with the one
	 * above.
	 */
	public abstract QueueConnectionFactory lookupQueueConnectionFactory(
			String wasId);

	public abstract QueueConnectionFactory lookupQueueConnFactory(
			String txId, String factoryName);

	public abstract TopicConnectionFactory lookupTopicConnFactory(
			String txId);

	public abstract TopicConnectionFactory lookupTopicConnFactory(
			String txId, String factoryName);

	public abstract IEjbHomeFactory getLocalEjbHomeFactory();

	public abstract IJmsFactory getLocalJmsFactory();
}
