/*
 * Serializable implementation of the queue context. Its setters fill it, and listeners read it
 * through the interface getters.
 */
package brariza.framework.core.service.asyncqueue.internal;

import java.io.Serializable;

import brariza.framework.core.service.asyncqueue.IAsyncQueueContext;

public final class AsyncQueueContext implements IAsyncQueueContext, Serializable {

	/**
	 * Fixed version ID, so serialized contexts stay readable after compatible changes to the
	 * class.
	 */
	private static final long serialVersionUID = 8725021523340962863L;

	private String queueName;

	private String queueId;

	private String globId;

	private String txId;

	/**
	 * Typed as Serializable so that the whole context can be serialized together with its message.
	 */
	private Serializable queueMessage;


	public String getQueueName() {
		return queueName;
	}

	public String getQueueId() {
		return queueId;
	}

	public String getGlobId() {
		return globId;
	}

	public String getTxId() {
		return txId;
	}

	public Serializable getQueueMessage() {
		return queueMessage;
	}

	public void setQueueName(String queueName) {
		this.queueName = queueName;
	}

	public void setQueueId(String queueId) {
		this.queueId = queueId;
	}

	public void setGlobId(String globId) {
		this.globId = globId;
	}

	public void setTxId(String txId) {
		this.txId = txId;
	}

	public void setQueueMessage(Serializable queueMessage) {
		this.queueMessage = queueMessage;
	}

	/**
	 * Includes only the identifiers, for logging; the message is left out, so a large payload
	 * never enters the log line.
	 */
	public String toString(){
		StringBuilder sb = new StringBuilder();
		sb.append("queueName=").append(queueName);
		sb.append(", queueId=").append(queueId);
		sb.append(", globId=").append(globId);
		sb.append(", txId=").append(txId);
		return sb.toString();
	}
}
