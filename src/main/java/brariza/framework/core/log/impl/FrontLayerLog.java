/*
 * Writes one summary line per transaction to the "__frontlayerlog" commons-logging category at
 * info level. The line holds identifiers for the server, transaction, channel, terminal and user,
 * the component and method taken from business component metadata, the start and end times, the
 * context and a stack trace. Nothing is logged when the logger is disabled, when the context is
 * null or when info is off.
 */
package brariza.framework.core.log.impl;

import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Date;

import brariza.framework.core.component.IBizComponentMetaDataRegistry;
import brariza.framework.core.component.IMethodMetaData;
import brariza.framework.core.data.IOnlineContext;
import brariza.framework.core.ioc.ComponentRegistry;
import brariza.framework.core.log.IFrontLayerLog;
import brariza.framework.core.util.BaseUtils;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 
 * 거래의 사용자 정보와 에러 정보를 기록하는 로깅기
 * 
 * 
 */
public class FrontLayerLog extends AbsLog implements IFrontLayerLog {
	private final static String LOGGER_CATEGORY_NAME = "__frontlayerlog";
	
	protected Log log = null;
	
	/**
	 * Looked up from ComponentRegistry on the first logged call, then reused.
	 */
	private IBizComponentMetaDataRegistry registry = null; 

	public FrontLayerLog() {
		super();
	}

	public FrontLayerLog(boolean isEnabled) {
		super(isEnabled);
	}

	public Class getId() {
		return IFrontLayerLog.class;
	}

	public void log(IOnlineContext onlineContext, Throwable th){
		if(!isEnabled())
			return;
		
		if(onlineContext == null)
			return;

		if (log == null) {
			log = LogFactory.getLog(LOGGER_CATEGORY_NAME);
		}

		if (!log.isInfoEnabled()) {
			return;
		}
		
		if (registry == null)
			registry = (IBizComponentMetaDataRegistry) ComponentRegistry.lookup("nc.core.IBizComponentMetaDataRegistry");
		
		String systemId = BaseUtils.getCurrentWasInstanceId() ;
		String txId = onlineContext.getTransaction().getTxId();
		String requestId = onlineContext.getTransaction().getRequestId();
		String systemXd = onlineContext.getChannel().getRequestSystemXd();
		String channelXd = onlineContext.getChannel().getChannelXd();
		String terminalXd = onlineContext.getTerminal().getTerminalId();
		String userId = onlineContext.getUserInfo().getLoginId();
		// The transaction ID is the lookup key for the method metadata, from which both the
		// component's FqId and the method ID are read.
		IMethodMetaData mmd = registry.getMethodMetaData(txId);
		String requestCompId = mmd.getComponentMetaData().getFqId();
		String methodId = mmd.getId(); 
		// Both times use 17 digits, year through milliseconds; the end time is the moment of
		// logging.
		Format f = new SimpleDateFormat("yyyyMMddHHmmssSSS");
		String startDatetime = f.format(onlineContext.getTransaction().getStartTime());
		String endDatetime = f.format(new Date());
		// "N/A" fills the trace field when no throwable is given, so the line always has 13
		// fields.
		String exceptionTrace = (th!=null)? BaseUtils.getExceptionStackTrace(th) : "N/A" ;
				
		StringBuffer buf = new StringBuffer();
		String[] sqlLogElement = {
			systemId,
			txId, requestId,
			systemXd, channelXd, terminalXd, userId,
			requestCompId, methodId,
			startDatetime, endDatetime,
			onlineContext.toString(), exceptionTrace
		};
		
		// Underscores go only between fields, so three elements a, b and c become "[a]_[b]_[c]".
		for ( int i =0 ; i < sqlLogElement.length; i++){
			buf.append('[').append(sqlLogElement[i]).append(']');
			if(i< sqlLogElement.length - 1){
				buf.append("_");
			}
		}
		
		log.info(buf.toString());
	}
}
