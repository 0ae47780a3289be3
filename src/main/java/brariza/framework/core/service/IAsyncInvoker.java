/*
 * Declares one call that takes a target GID, a method name, a source transaction id, response data
 * and an online context, and returns a value object.
 */
package brariza.framework.core.service;

import brariza.framework.core.data.IOnlineContext;
import brariza.framework.core.data.IValueObject;

public abstract interface IAsyncInvoker {
	public abstract IValueObject invoke(String targetGID,
			String bizCompMethodName, String sourceTxId,
			IValueObject responseData, IOnlineContext onlineCtx);
}
