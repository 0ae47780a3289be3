package brariza.framework.core.service.filter.timeout;

import brariza.framework.core.data.IOnlineContext;
import brariza.framework.core.data.IValueObject;

/**
 * 트랜젝션 별 타임아웃을 얻어오기 위한 Provider<br><br>
 * 트랜젝션 별로, 개별적으로 Timeout 이 설정될 수 있는 경우, 각 트랜젝션 별로 설정된 값을 제공해준다.<br>
 */
public interface ITransactionTimeoutProvider {
	
	/**
	 * Returns the timeout in seconds for the current transaction; TimeoutCheckFilter multiplies it
	 * by 1000.
	 */
	public long getTimeout(IValueObject requestData, IOnlineContext onlineCtx);
}
