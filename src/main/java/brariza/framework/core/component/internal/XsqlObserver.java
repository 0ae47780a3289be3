/*
 * Watches a timed resource on behalf of one component and, when notified of an update, asks the
 * SQL manager factory from ComponentRegistry to reload that component. Instances are cached per
 * component id.
 */
package brariza.framework.core.component.internal;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import brariza.framework.core.cache.ITimedResource;
import brariza.framework.core.cache.ITimedResourceObserver;
import brariza.framework.core.ioc.ComponentRegistry;
import brariza.framework.integration.db.ISqlManagerFactory;

public class XsqlObserver implements ITimedResourceObserver
{
	private static Map observersByComponentId = null;
	/**
	 * Synchronized so the lazy map creation and the check-then-put run as one step, which leaves
	 * at most one cached observer per id for callers of this method.
	 */
	public static synchronized XsqlObserver getInstance(String componentId)
	{
		if(observersByComponentId == null) {
			observersByComponentId = Collections.synchronizedMap(new HashMap());
		}
		XsqlObserver observer = (XsqlObserver)observersByComponentId.get(componentId);
		if(observer == null) {
			observer = new XsqlObserver(componentId);
			observersByComponentId.put(componentId, observer);
		}
		return observer;
	}

	
	private String componentId = null;
	public XsqlObserver(String componentId)
	{
		this.componentId = componentId;
	}
	
	public void resourceUpdated(ITimedResource resource)
	{
		// The resource argument is not consulted; only componentId decides what is reloaded.
		ISqlManagerFactory sqlManagerFactory = (ISqlManagerFactory)ComponentRegistry.lookup("nc.db.ISqlManagerFactory");
		sqlManagerFactory.reload(componentId);
	}
	
}
