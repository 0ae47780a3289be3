/*
 * Mutable settings bean for one asynchronous queue: its name, size, worker count and the listener
 * that handles its messages. The queue manager builds one processor for each instance.
 */
package brariza.framework.core.service.asyncqueue;

public final class AsyncQueueConfiguration {

	private String queueName;

	private int queueSize;

	private int workerSize;

	private IAsyncQueueListener queueListener;


	public String getQueueName() {
		return queueName;
	}

	public int getQueueSize() {
		return queueSize;
	}

	public int getWorkerSize() {
		return workerSize;
	}

	public IAsyncQueueListener getQueueListener() {
		return queueListener;
	}

	public void setQueueName(String queueName) {
		this.queueName = queueName;
	}

	public void setQueueSize(int queueSize) {
		this.queueSize = queueSize;
	}

	public void setWorkerSize(int workerSize) {
		this.workerSize = workerSize;
	}

	public void setQueueListener(IAsyncQueueListener queueListener) {
		this.queueListener = queueListener;
	}
}
