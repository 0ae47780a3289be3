/*
 * Holds a status, a message id with parameters, an optional throwable and title, and an optional
 * additional message id with parameters. Status, id, parameters and throwable are fixed by the
 * constructor; title and additional message are set afterwards, as DataSet does. The
 * error-location and affected-row getters return constants, not stored values.
 */
package brariza.framework.core.data;

import java.util.Arrays;

/**
 * IResultMessage 기본 구현. 상태 0 은 실패, 1 은 정상.
 * 오류 위치(레코드셋, 레코드, 필드)와 반영 건수는 채우는 곳이 없어 비어 있다(null, -1).
 */
public class ResultMessage implements IResultMessage
{
	private static final long serialVersionUID = -6312950349712736153L;

	private int status;
	private String messageId;
	private String[] messageParams;
	private Throwable throwable;
	private String title;
	private String additionalMessageId;
	private String[] additionalMessageParams;

	public ResultMessage(int status, String messageId, String[] messageParams, Throwable throwable) {
		this.status = status;
		this.messageId = messageId;
		// The parameter array is kept by reference, not copied, so later changes to it show in
		// this message.
		this.messageParams = messageParams;
		this.throwable = throwable;
	}

	public int getStatus() {
		return status;
	}

	public String getMessageId() {
		return messageId;
	}

	public String[] getMessageParams() {
		return messageParams;
	}

	public Throwable getThrowable() {
		return throwable;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getErrorRecordSetId() {
		return null;
	}

	public String getErrorRecordId() {
		return null;
	}

	public String getErrorFieldId() {
		return null;
	}

	public int getAffectedRowCount() {
		return -1;
	}

	public void setAdditionalMessageId(String additionalMessageId) {
		this.additionalMessageId = additionalMessageId;
	}

	public void setAdditionalMessageParams(String[] additionalMessageParams) {
		this.additionalMessageParams = additionalMessageParams;
	}

	@Override
	public String toString() {
		// Title, additional message and throwable appear only when non-null; Arrays.toString
		// prints a null parameter array as 'null'.
		return "ResultMessage{status=" + status + ", messageId=" + messageId + ", params=" + Arrays.toString(messageParams)
				+ (title == null ? "" : ", title=" + title)
				+ (additionalMessageId == null ? "" : ", additional=" + additionalMessageId + Arrays.toString(additionalMessageParams))
				+ (throwable == null ? "" : ", throwable=" + throwable) + "}";
	}
}
