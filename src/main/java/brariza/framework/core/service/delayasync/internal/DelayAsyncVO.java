/*
 * Serializable record of one delayed call, filled by DelayAsyncManager.makeDelayAsyncVO and passed
 * to the DAO insert, keyed by asyncKey.
 */
package brariza.framework.core.service.delayasync.internal;

import java.io.Serializable;

public class DelayAsyncVO implements Serializable {
	private static final long serialVersionUID = 2188995654989524100L;
	private String asyncKey;
	/**
	 * Seconds to wait before the call fires, passed unchanged to the executor's schedule.
	 */
	private long delaySeconds;
	private String sourceGlobalId;
	private String targetGlobalId;
	private String targetTxId;
	private String sourceTxId;
	/**
	 * Pairs the request DataSet with the target online context; the scheduled callable loads it
	 * back by key.
	 */
	private DelayAsyncContext requestObject;
	
	public String getAsyncKey() {
		return asyncKey;
	}

	public void setAsyncKey(String asyncKey) {
		this.asyncKey = asyncKey;
	}

	public long getDelaySeconds() {
		return delaySeconds;
	}

	public void setDelaySeconds(long delaySeconds) {
		this.delaySeconds = delaySeconds;
	}

	public String getSourceGlobalId() {
		return sourceGlobalId;
	}

	public void setSourceGlobalId(String sourceGlobalId) {
		this.sourceGlobalId = sourceGlobalId;
	}

	public String getTargetGlobalId() {
		return targetGlobalId;
	}

	public void setTargetGlobalId(String targetGlobalId) {
		this.targetGlobalId = targetGlobalId;
	}

	public String getTargetTxId() {
		return targetTxId;
	}

	public void setTargetTxId(String targetTxId) {
		this.targetTxId = targetTxId;
	}

	public String getSourceTxId() {
		return sourceTxId;
	}

	public void setSourceTxId(String sourceTxId) {
		this.sourceTxId = sourceTxId;
	}

	public DelayAsyncContext getRequestObject() {
		return requestObject;
	}

	public void setRequestObject(DelayAsyncContext requestObject) {
		this.requestObject = requestObject;
	}

	/**
	 * Leaves out requestObject, so the log lines written by add do not print the request DataSet.
	 */
	public String toString() {
		return "asyncKey=" + asyncKey + ", delaySeconds=" + delaySeconds 
				+ ", sourceGlobalId=" + sourceGlobalId + ", targetGlobalId=" + targetGlobalId
				+ ", targetTxId=" + targetTxId + ", sourceTxId=" + sourceTxId;
	}
}
