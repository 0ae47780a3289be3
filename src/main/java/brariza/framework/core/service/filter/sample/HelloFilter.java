/*
 * Sample service filter that passes the request down the chain first and only then adds the field
 * "HelloFilter" with value "hello" to the response, so the field is set after every later filter
 * and the service have returned. The chain result is cast to IDataSet, so any other response type
 * fails with ClassCastException.
 */
package brariza.framework.core.service.filter.sample;

import brariza.framework.core.data.IDataSet;
import brariza.framework.core.data.IOnlineContext;
import brariza.framework.core.data.IValueObject;
import brariza.framework.core.exception.BaseException;
import brariza.framework.core.log.LogManager;
import brariza.framework.core.service.filter.AbsServiceFilter;
import brariza.framework.core.service.filter.IServiceFilterChain;

import org.apache.commons.logging.Log;

/**
 * 응답정보에 
 * <key, value>
 * <HelloFilter, hello>
 * 속성값을 설정하는 ServiceFilter 구현체 샘플.
 *
 */
public class HelloFilter extends AbsServiceFilter {

	/**
	 * @see brariza.framework.core.service.filter.IServiceFilter#doFilter(brariza.framework.core.data.IValueObject, brariza.framework.core.data.IOnlineContext, brariza.framework.core.service.filter.IServiceFilterChain)
	 */
	public IValueObject doFilter(IValueObject requestData, IOnlineContext onlineCtx, IServiceFilterChain chain) throws BaseException {
		
		// The framework log is fetched on each call rather than held in a field.
		Log logger = LogManager.getFwkLog();
		// The entry and exit markers bracket the chain call, so markers from filters reached
		// further down the chain print between them.
		logger.debug(toString() + " >>>>>>>>>>>");
		
		// doFilter 처리.
		IDataSet responseData = (IDataSet)chain.doFilter(requestData, onlineCtx);

		// 결과에 서비스 필터 아이디 추가.
		responseData.putField("HelloFilter", "hello");
		
		logger.debug(toString() + " <<<<<<<<<<<<");
		
		// Returns the same object the chain produced, now carrying the extra field.
		return responseData;
	}
}
