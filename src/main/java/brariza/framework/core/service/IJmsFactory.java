package brariza.framework.core.service;

import javax.jms.QueueConnectionFactory;
import javax.jms.TopicConnectionFactory;

/**
 * Supplies JMS queue and topic connection factories, each with and without a string argument.
 */
public abstract interface IJmsFactory {
	public abstract QueueConnectionFactory lookupQueueConnFactory();

	public abstract QueueConnectionFactory lookupQueueConnFactory(
			String paramString);

	public abstract TopicConnectionFactory lookupTopicConnFactory();

	public abstract TopicConnectionFactory lookupTopicConnFactory(
			String paramString);

	public abstract String getWasInstanceId();
}
