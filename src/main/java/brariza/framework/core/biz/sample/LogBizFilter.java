/*
 * Dumps the request before the business call and the response after it to the online context's
 * debug log, framed by markers that carry the filter's toString.
 */
package brariza.framework.core.biz.sample;

import brariza.framework.core.biz.AbsBizFilter;
import brariza.framework.core.data.IOnlineContext;
import brariza.framework.core.data.IValueObject;
import brariza.framework.core.exception.BaseException;
import brariza.framework.core.log.LogManager;

import org.apache.commons.logging.Log;

/**
 * The Class LogBizFilter.
 * 
 * 
 */
public class LogBizFilter extends AbsBizFilter{
	
	public void postProcess(IValueObject requestData, IValueObject responseData, IOnlineContext onlineCtx) throws BaseException{
		Log logger = LogManager.getLog(onlineCtx);
		logger.debug(this.toString() + " response >>>>>>>>>>>");
		// Passes the response object itself to the logger, which turns it into text only when
		// debug output is actually written.
		logger.debug(responseData);
		logger.debug(this.toString() + " response <<<<<<<<<<<<");
	}
	
	public void preProcess(IValueObject requestData, IOnlineContext onlineCtx) throws BaseException{
		Log logger = LogManager.getLog(onlineCtx);
		logger.debug(this.toString() + " request >>>>>>>>>>>");
		logger.debug(requestData);
		logger.debug(this.toString() + " request <<<<<<<<<<<<");
	}
	
}
