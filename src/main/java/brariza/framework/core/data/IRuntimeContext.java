/*
 * Names the component, business unit and method being run, and keeps a call depth that the
 * increase and decrease methods change.
 */
package brariza.framework.core.data;

import java.io.Serializable;

public interface IRuntimeContext extends Serializable
{
	public String getComponentId();

	public String getBizUnitId();

	public String getMethodId();

	public int getMethodCallDepth();

	public void increaseMethodCallDepth();

	public void decreaseMethodCallDepth();
}
