/*
 * Declares lookups for JMS queue and topic connection factories, either the default one or one
 * chosen by factory name, and exposes getWasInstanceId.
 */
package brariza.framework.core.service;

import javax.jms.QueueConnectionFactory;
import javax.jms.TopicConnectionFactory;

public abstract interface IJmsFactory {
	public abstract QueueConnectionFactory lookupQueueConnFactory();

	public abstract QueueConnectionFactory lookupQueueConnFactory(
			String factoryName);

	public abstract TopicConnectionFactory lookupTopicConnFactory();

	public abstract TopicConnectionFactory lookupTopicConnFactory(
			String factoryName);

	public abstract String getWasInstanceId();
}
