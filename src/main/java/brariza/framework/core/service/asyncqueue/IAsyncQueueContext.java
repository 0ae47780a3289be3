/*
 * Read-only view of one queued item's identifiers and message, as handed to listeners.
 */
package brariza.framework.core.service.asyncqueue;

import java.io.Serializable;

public interface IAsyncQueueContext {

	public String getQueueName();

	public String getQueueId();

	public String getGlobId();

	public String getTxId();

	public Serializable getQueueMessage();
}
