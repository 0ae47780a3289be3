/*
 * Describes one transaction: its request and transaction ids, start and end times, and main,
 * asynchronous and deferred flags. It also holds a call index with a total call count, which can
 * be set directly or raised by one with plusCallTotalCount.
 */
package brariza.framework.core.data;

import java.io.Serializable;
import java.util.Date;

public interface ITransaction extends Serializable
{
	public String getRequestId();

	public String getTxId();

	public Date getStartTime();

	public Date getEndTime();
	
	public void setEndTime(Date endTime);

	public boolean isDefferedProcess();

	public boolean isMainTransaction();

	public void setMainTransaction(boolean mainTransaction);

	public boolean isAsyncTransaction();

	public void setAsyncTransaction(boolean isAsyncTransaction);

	public int getCallIndex();

	public int getCallTotalCount();

	public void setCallTotalCount(int callTotalCount);
	
	public void plusCallTotalCount();
}
