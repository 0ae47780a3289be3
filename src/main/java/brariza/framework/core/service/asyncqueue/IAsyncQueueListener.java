/*
 * Callback that processes one queued item and returns a result object.
 */
package brariza.framework.core.service.asyncqueue;

public interface IAsyncQueueListener {

	public Object handleQueue(IAsyncQueueContext queueCtx);
}
