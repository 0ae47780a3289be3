/*
 * Declares how a named service method is called with a request data set and online context to get
 * a data set back. Failures surface as BizRuntimeException or FwkException, and getDescription
 * returns a text label.
 */
package brariza.framework.core.service;

import brariza.framework.core.data.IDataSet;
import brariza.framework.core.data.IOnlineContext;
import brariza.framework.core.exception.BizRuntimeException;
import brariza.framework.core.exception.FwkException;

public abstract interface IServiceInvoker {
	public abstract IDataSet invoke(String serviceName,
			String serviceMethodName, IDataSet requestData,
			IOnlineContext onlineCtx) throws BizRuntimeException, FwkException;
	
	public abstract String getDescription();
}
