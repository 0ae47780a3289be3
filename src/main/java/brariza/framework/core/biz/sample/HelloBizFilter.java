/*
 * Writes three fixed debug lines around each business call to the log obtained from the online
 * context, framed by markers that carry the filter's toString; neither method reads the request or
 * response data.
 */
package brariza.framework.core.biz.sample;

import brariza.framework.core.biz.AbsBizFilter;
import brariza.framework.core.data.IOnlineContext;
import brariza.framework.core.data.IValueObject;
import brariza.framework.core.exception.BaseException;
import brariza.framework.core.log.LogManager;

import org.apache.commons.logging.Log;

/**
 * Hello World<br>
 *
 * 
 *
 */
public class HelloBizFilter extends AbsBizFilter{
	
	public void postProcess(IValueObject requestData, IValueObject responseData, IOnlineContext onlineCtx) throws BaseException{
		// The logger is looked up from the online context on every call rather than held in a
		// field.
		Log logger = LogManager.getLog(onlineCtx);
		logger.debug(this.toString() + " response >>>>>>>>>>>");
		logger.debug("Printed by HelloBizFilter postProcess ~~~ Hello World!");
		logger.debug(this.toString() + " response <<<<<<<<<<<<");
	}
	
	public void preProcess(IValueObject requestData, IOnlineContext onlineCtx) throws BaseException{
		Log logger = LogManager.getLog(onlineCtx);
		logger.debug(this.toString() + " request >>>>>>>>>>>");
		logger.debug("Printed by HelloBizFilter preProcess ~~~ Hello World!");
		logger.debug(this.toString() + " request <<<<<<<<<<<<");
	}
	
}
