/*
 * Refreshable lookup of WAS instance records, either as a full list or by instance ID.
 */
package brariza.framework.core.parameter;

import java.util.List;

import brariza.framework.core.prototype.IRefresh;

public interface IWasInstanceManager extends IRefresh {
	public List<WasInstance> getAllWasInstances();
	
	public WasInstance getWasInstance(String wasInstanceId);
}
