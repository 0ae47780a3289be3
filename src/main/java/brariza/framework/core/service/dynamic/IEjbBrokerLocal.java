package brariza.framework.core.service.dynamic;

import brariza.framework.core.data.IOnlineContext;
import brariza.framework.core.data.IValueObject;
import brariza.framework.core.exception.BaseException;

/**
 * Local entry point that takes a request id, the request data and the online context, and returns
 * the service result.
 */
public interface IEjbBrokerLocal {
	
	/**
	 * service broker
	 * @param requestId
	 * @param requestData
	 * @param context
	 * @return
	 * @throws BaseException
	 */
	IValueObject invoke(String requestId, IValueObject requestData, IOnlineContext context) throws BaseException;

}
