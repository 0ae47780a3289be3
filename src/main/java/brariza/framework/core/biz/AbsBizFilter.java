/*
 * Base for business filters: it keeps the component id given by the owning bean and passes it,
 * with a data-source key, to the registry's SQL manager factory to get a SQL manager. init and
 * destroy do nothing unless a subclass overrides them.
 */
package brariza.framework.core.biz;

import brariza.framework.core.ioc.ComponentRegistry;
import brariza.framework.integration.db.ISqlManager;
import brariza.framework.integration.db.ISqlManagerFactory;

public abstract class AbsBizFilter implements IBizFilter{
	private String componentId = null;
	protected ISqlManager getSqlManager(String dataSourceKey)
    {
    	// The factory is looked up on every call; if setComponentFqId has not run, the factory
    	// receives a null component id.
    	ISqlManagerFactory factory = (ISqlManagerFactory)ComponentRegistry.lookup("nc.db.ISqlManagerFactory");
        return factory.getSqlManager(componentId, dataSourceKey);
    }
	protected ISqlManager getSqlManager()
    {
    	return getSqlManager("DefaultDs");
    }
	public void destroy() {
	}

	public void init() {
	}

	public void setComponentFqId(String id) {
		this.componentId = id;
	}

	public String getComponentFqId() {
		return this.componentId;
	}
	 public String toString() {
	    	return "IBizFilter("+this.getClass().getName()+", "+this.getComponentFqId()+") ";
	 }

}
