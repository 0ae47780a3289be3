package brariza.framework.core.service;

import javax.ejb.EJBHome;
import javax.ejb.EJBObject;
import javax.jms.QueueConnectionFactory;
import javax.jms.TopicConnectionFactory;
import javax.naming.InitialContext;

import brariza.framework.core.prototype.IRefresh;

/**
 * Central lookup for JNDI contexts, EJB homes and objects, and JMS factories; as an IRefresh it
 * can be refreshed.
 */
public abstract interface IServiceLocator extends IRefresh {
	public static final String LOCAL_HOST = "localhost";

	public abstract IServiceDelegator getServiceDelegator(String paramString);

	public abstract InitialContext getInitialContext(String paramString);

	public abstract EJBHome lookupEJBHome(String paramString,
			Class paramClass);

	public abstract EJBHome lookupEJBHome(String paramString);

	public abstract EJBObject getEJBObject(String paramString,
			Class paramClass);

	public abstract EJBObject getEJBObject(String paramString);

	public abstract EJBObject getEJBObjectUsingComponentId(
			String paramString);

	public abstract QueueConnectionFactory lookupQueueConnFactory(
			String paramString);

	public abstract QueueConnectionFactory lookupQueueConnectionFactory(
			String paramString);

	public abstract QueueConnectionFactory lookupQueueConnFactory(
			String paramString1, String paramString2);

	public abstract TopicConnectionFactory lookupTopicConnFactory(
			String paramString);

	public abstract TopicConnectionFactory lookupTopicConnFactory(
			String paramString1, String paramString2);

	/**
	 * AbstractFacade reaches EJBs through this local factory rather than through the lookup
	 * methods above.
	 */
	public abstract IEjbHomeFactory getLocalEjbHomeFactory();

	/**
	 * Local counterpart for JMS, alongside the string-keyed lookups above.
	 */
	public abstract IJmsFactory getLocalJmsFactory();
}
