/*
 * Sample service filter that lets the rest of the chain run first, then writes the field
 * "LogFilter" with value "log" into the returned response. Because the field is added on the way
 * back, it is set after anything written by filters further down the chain. A response that is not
 * an IDataSet fails with ClassCastException.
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
 * <LogFilter, log>
 * 속성값을 설정하는 ServiceFilter 구현체 샘플.
 *
 */
public class LogFilter extends AbsServiceFilter {

	/**
	 * @see brariza.framework.core.service.filter.IServiceFilter#doFilter(brariza.framework.core.data.IValueObject, brariza.framework.core.data.IOnlineContext, brariza.framework.core.service.filter.IServiceFilterChain)
	 */
	public IValueObject doFilter(IValueObject requestData, IOnlineContext onlineCtx, IServiceFilterChain chain) throws BaseException {
		
		Log logger = LogManager.getFwkLog();
		// This entry marker and the exit marker enclose the whole downstream call, so nested
		// filters log inside this pair.
		logger.debug(toString() + " >>>>>>>>>>>");
		
		// doFilter 처리.
		IDataSet responseData = (IDataSet)chain.doFilter(requestData, onlineCtx);

		// 결과에 서비스 필터 아이디 추가.
		responseData.putField("LogFilter", "log");
		
		logger.debug(toString() + " <<<<<<<<<<<<");
		
		// The chain's response object is passed back up after being changed in place.
		return responseData;
	}
}
