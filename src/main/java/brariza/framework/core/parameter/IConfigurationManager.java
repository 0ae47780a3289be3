/*
 * Refreshable configuration lookup by key.
 */
package brariza.framework.core.parameter;

import brariza.framework.core.prototype.IRefresh;

public interface IConfigurationManager extends IRefresh {
	public boolean contains(String key);
	
	public String getConfig(String key);
}
