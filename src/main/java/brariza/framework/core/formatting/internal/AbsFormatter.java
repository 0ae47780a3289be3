/*
 * Holds the rule ID and availability flag common to every formatter; available starts false until
 * setAvailable is called.
 */
package brariza.framework.core.formatting.internal;

import brariza.framework.core.formatting.IFormatter;

public abstract class AbsFormatter implements IFormatter
{
	private String ruleId;
	
	private boolean available;
	
	public void setId(String ruleId)
	{
		this.ruleId = ruleId;
	}
	
	public void setAvailable(boolean available)
	{
		this.available = available;
	}
	
	public String getId()
	{
		return ruleId;
	}
	
	public boolean isAvailable()
	{
		return available;
	}
}
