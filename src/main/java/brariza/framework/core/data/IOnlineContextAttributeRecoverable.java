package brariza.framework.core.data;

import java.io.Serializable;

/**
 * Recoverable Attribute Interface for thread context transition
 */
public interface IOnlineContextAttributeRecoverable extends Serializable
{
	/**
	 * The snapshot is typed by this interface, not by the implementing class.
	 */
	public void recoverAttribute(IOnlineContextAttributeRecoverable snapshot);
}
