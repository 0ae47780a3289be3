/*
 * Read-only view of one delayed asynchronous request. It carries its key, its delay in seconds,
 * its source and target global and transaction ids, and the data set and online context that go
 * with it.
 */
package brariza.framework.core.service.delayasync;

import brariza.framework.core.data.IDataSet;
import brariza.framework.core.data.IOnlineContext;

/**
 * DELAY_ASYNC 처리시에 비동기 지연처리의 정보를 제공한다.
 */
public interface IDelayAsyncContext {

	public abstract String getAsyncKey();

	public abstract long getDelaySeconds();

	public abstract String getSourceGlobalId();
	
	public abstract String getTargetGlobalId();

	public abstract String getTargetTxId();

	public abstract String getSourceTxId();
	
	public abstract IDataSet getDataSet();

	public abstract IOnlineContext getOnlineContext();
		
}
