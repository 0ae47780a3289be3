/*
 * Declares a single lookup that resolves a component id to a session bean business component
 * object.
 */
package brariza.framework.core.service;

public abstract interface IBizComponentLocator {
	public abstract Object getSessionBeanBizComponentById(String componentId);
}
