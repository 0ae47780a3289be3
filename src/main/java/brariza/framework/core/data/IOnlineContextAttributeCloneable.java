package brariza.framework.core.data;

import java.io.Serializable;

/**
 * Cloneable Attribute Interface for thread context transition
 */
public interface IOnlineContextAttributeCloneable extends Serializable
{
	/**
	 * The result has this interface type, so it can itself be cloned again.
	 */
	public IOnlineContextAttributeCloneable cloneAttribute();
}
