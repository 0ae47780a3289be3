package brariza.framework.core.data;

import java.io.Serializable;

/**
 * 처리 결과 메시지. 상태는 0 이 실패, 1 이 정상이다.
 */
public interface IResultMessage extends Serializable
{
	public int getStatus();

	public String getMessageId();

	public String[] getMessageParams();

	public Throwable getThrowable();

	public String getTitle();

	public String getErrorRecordSetId();

	public String getErrorRecordId();

	public String getErrorFieldId();

	/**
	 * @return 반영된 행 수, 세지 않았으면 음수
	 */
	public int getAffectedRowCount();

	public void setAdditionalMessageId(String additionalMessageId);

	public void setAdditionalMessageParams(String[] additionalMessageParams);
}
