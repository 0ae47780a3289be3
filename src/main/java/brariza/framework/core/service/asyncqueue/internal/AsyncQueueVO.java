/*
 * Carries one row of the async queue table as a mutable bean whose fields are read and written
 * through plain accessors. Every identifying, status and date field is a String. The queued
 * message is held as a Serializable and the response as any Object. toString builds a short
 * description from only the identifying and status fields.
 */
package brariza.framework.core.service.asyncqueue.internal;

import java.io.Serializable;

/**
 * 비동기 큐 테이블의 한 행. AsyncQueueDAO 의 core.asyncqueue.* SQL 파라미터 및 결과 객체로 쓰인다.
 */
public class AsyncQueueVO implements Serializable {
	/**
	 * A fixed serialVersionUID keeps serialized rows readable across builds as long as the field
	 * layout stays compatible.
	 */
	private static final long serialVersionUID = -3264011958250175431L;
	private String systemName;
	private String queueName;
	private String queueId;
	/**
	 * Queue, creation and update dates are kept as strings, and this class neither sets nor checks
	 * their format.
	 */
	private String queueDt;
	private String globalId;
	private String txId;
	private String status;
	private String creDate;
	private String updDate;
	private String wasInstanceId;
	/**
	 * The message must be Serializable because the whole row is Serializable and may be written
	 * out with it.
	 */
	private Serializable queueMessage;
	/**
	 * The response is typed as Object, so serializing a row succeeds only if whatever response it
	 * holds is itself serializable.
	 */
	private Object queueResponse;
	private String description;

	public String getSystemName() {
		return systemName;
	}

	public void setSystemName(String systemName) {
		this.systemName = systemName;
	}

	public String getQueueName() {
		return queueName;
	}

	public void setQueueName(String queueName) {
		this.queueName = queueName;
	}

	public String getQueueId() {
		return queueId;
	}

	public void setQueueId(String queueId) {
		this.queueId = queueId;
	}

	public String getQueueDt() {
		return queueDt;
	}

	public void setQueueDt(String queueDt) {
		this.queueDt = queueDt;
	}

	public String getGlobalId() {
		return globalId;
	}

	public void setGlobalId(String globalId) {
		this.globalId = globalId;
	}

	public String getTxId() {
		return txId;
	}

	public void setTxId(String txId) {
		this.txId = txId;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getCreDate() {
		return creDate;
	}

	public void setCreDate(String creDate) {
		this.creDate = creDate;
	}

	public String getUpdDate() {
		return updDate;
	}

	public void setUpdDate(String updDate) {
		this.updDate = updDate;
	}

	public String getWasInstanceId() {
		return wasInstanceId;
	}

	public void setWasInstanceId(String wasInstanceId) {
		this.wasInstanceId = wasInstanceId;
	}

	public Serializable getQueueMessage() {
		return queueMessage;
	}

	public void setQueueMessage(Serializable queueMessage) {
		this.queueMessage = queueMessage;
	}

	public Object getQueueResponse() {
		return queueResponse;
	}

	public void setQueueResponse(Object queueResponse) {
		this.queueResponse = queueResponse;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * 메시지와 응답 객체는 로그에 남기지 않는다.
	 */
	public String toString() {
		// Besides the message and response, the dates, WAS instance id and description are also
		// left out, and a null field prints as "null".
		return "systemName=" + systemName + ", queueName=" + queueName + ", queueId=" + queueId
				+ ", globalId=" + globalId + ", txId=" + txId + ", status=" + status;
	}
}
