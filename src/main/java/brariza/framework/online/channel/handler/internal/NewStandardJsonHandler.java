/*
 * Builds a request context from an HTTP request whose body is a JSON document. getRequestContext
 * reads the whole body, decodes it to text and parses it into a JSONObject. The create* hooks then
 * build the online context (user, transaction, channel, terminal, runtime context, attributes)
 * before the request DataSet, because the DataSet is keyed by the transaction id. The raw bytes
 * can go to a front data log, and every caught exception is rethrown or wrapped in a
 * SystemRuntimeException.
 */
package brariza.framework.online.channel.handler.internal;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONObject;

import brariza.framework.core.data.Channel;
import brariza.framework.core.data.IChannel;
import brariza.framework.core.data.IDataSet;
import brariza.framework.core.data.IOnlineContext;
import brariza.framework.core.data.IRuntimeContext;
import brariza.framework.core.data.ITerminal;
import brariza.framework.core.data.ITransaction;
import brariza.framework.core.data.OnlineContext;
import brariza.framework.core.data.RuntimeContext;
import brariza.framework.core.data.Terminal;
import brariza.framework.core.data.json.JsonProcessor;
import brariza.framework.core.data.user.IUserInfo;
import brariza.framework.core.exception.BaseRuntimeException;
import brariza.framework.core.exception.SystemRuntimeException;
import brariza.framework.core.ioc.ComponentRegistry;
import brariza.framework.core.prototype.IMessageCoded;
import brariza.framework.core.service.front.IFrontDataLog;
import brariza.framework.core.util.ByteArrayWrap;
import brariza.framework.core.util.BrariZaServiceUtil;
import brariza.framework.online.biz.auth.IWebUserManager;
import brariza.framework.online.channel.core.IRequestContext;
import brariza.framework.online.channel.core.internal.DefaultRequestContext;
import brariza.framework.online.channel.util.WebUtils;

import org.apache.commons.io.IOUtils;

public class NewStandardJsonHandler  extends AbsRequestHandler {

	/**
	 * Optional sink for raw request bodies; when it is null, the logging step is skipped.
	 */
	protected IFrontDataLog frontLog;
	public void setFrontDataLog(IFrontDataLog frontLog) {
		this.frontLog = frontLog;
	}	
	

    /**
     * Fallback charset, used only when the request declares none.
     */
    protected String encoding = "UTF-8"; 
    protected JsonProcessor jsonProcessor= new JsonProcessor();

	public void setEncoding(String encoding) {
		this.encoding = encoding;
	}	
	

    /**
     * Reads the input stream to its end, so nothing may have consumed the body before this call.
     */
    public IRequestContext getRequestContext(Object readProtocol, Object writeProtocol) {
    	HttpServletRequest request = toHttpServletRequest(readProtocol);
    	HttpServletResponse response = toHttpServletResponse(writeProtocol);    	    	    	
    	
		ByteArrayWrap requestRawBA = null;
		
	// string으로 request를 받아들여 Http request와 Json Object로 parsing 한다.	
		try {
		// binary로 request를 받아들여 string으로 변환한다.
			requestRawBA = new ByteArrayWrap(IOUtils.toByteArray( request.getInputStream() ) );
			// This local shadows the field, hence this.encoding below; e.g. a request with no
			// declared charset is decoded as UTF-8 unless setEncoding changed it.
			String encoding = request.getCharacterEncoding();
			String rawString = null;
			rawString = new String(requestRawBA.getByteArray(), encoding == null ? this.encoding : encoding);			
			
			if (transformLogger.isDebugEnabled()) {
				transformLogger.debug(rawString);
			}

			// Malformed JSON makes fromObject throw, and the catch block below wraps it.
			JSONObject rootJson = JSONObject.fromObject(rawString);
			
			
			// Built first because the front log and createRequestData both read the transaction
			// from it.
			IOnlineContext onlineCtx = createOnlineContext(rootJson, request);
			
			if (transformLogger.isDebugEnabled()) {
				transformLogger.debug("\n==================== Request Attributes ====================\n" + onlineCtx.getAttributesAll());
			}

			
		// Front Data Log
			if (frontLog != null) {
				// Runs before the DataSet is built, so the raw body is recorded even if the
				// conversion later fails.
				frontLog.logRequest(
						"WEB", 
						onlineCtx.getTransaction().getTxId(), 
						onlineCtx.getTransaction().getRequestId(),
						onlineCtx.getTransaction().getStartTime().getTime(), 
						requestRawBA, 
						null);
			}			
			
			
			IDataSet requestData = createRequestData(rootJson, request, onlineCtx);
			
			if (transformLogger.isDebugEnabled()) {
				transformLogger.debug("\n==================== Request DataSet===================\n" + requestData);
			}

			String commandId = WebUtils.getCommandId(request);

			return new DefaultRequestContext(commandId, requestData, onlineCtx, request, response);			

		} catch (Exception e) {
			// The body is echoed only if it was read; a failure while reading the stream leaves
			// requestRawBA null.
			if (transformLogger.isErrorEnabled()) {
				transformLogger.error("Request data parse failed." + (requestRawBA == null ? "" : "\n" + new String(requestRawBA.getByteArray())), e);
			}

			// Framework exceptions pass through unchanged, and message-coded ones keep their id
			// and parameters. Anything else is wrapped with a fixed code plus the exception text
			// and this handler's class name.
			if (e instanceof BaseRuntimeException ) {
				throw (BaseRuntimeException) e;
			} else if (e instanceof IMessageCoded) {
				IMessageCoded em = (IMessageCoded) e;
				throw new SystemRuntimeException(em.getMessageId(), em.getMessageParams(), e);
			} else {
				throw new SystemRuntimeException("SKFS1048", new String[] { e.toString(), getClass().getName() }, e);
			}
		}
	} // end of getRequestContext			
	

	/**
	 * The transaction must exist before the runtime context, which derives its ids from the
	 * transaction id; attributes are applied last, onto the finished context.
	 */
	protected IOnlineContext createOnlineContext(JSONObject rootJson, HttpServletRequest request) {
		IUserInfo userInfo = createUserInfo(rootJson, request);
		ITransaction transaction = createTransaction(rootJson, request);
		IChannel channel = createChannel(rootJson, request);
		ITerminal terminal = createTerminal(rootJson, request);
		IRuntimeContext runtimeCtx = createRuntimeContext(rootJson, request, transaction);

		OnlineContext onlineCtx = new OnlineContext(transaction, userInfo, runtimeCtx, channel, terminal);

		setAttributes(rootJson, request, onlineCtx);

		return onlineCtx;
	}

	
	protected IUserInfo createUserInfo(JSONObject rootJson, HttpServletRequest request) {

		// Looks the user manager up on every call; a component of another type fails the cast with
		// ClassCastException.
		IWebUserManager userManager = (IWebUserManager)ComponentRegistry.lookup("nc.biz.IUserManager");
		return userManager.getUserInfo(request);		
	} // end of createUserInfo
	
	
	protected ITransaction createTransaction(JSONObject rootJson, HttpServletRequest request) {
		// A fresh request id is generated on each call and handed to the processor with the JSON
		// root.
		return jsonProcessor.getRequestTransaction(rootJson,generateRequestId());
	} // end of createTransaction

	
	protected IChannel createChannel(JSONObject rootJson, HttpServletRequest request) {
		// The channel id is server name and port, e.g. host app01 on port 8080 gives app01:8080.
		String cid = request.getServerName() + ":" + request.getServerPort();	
				
		IChannel channel = new Channel(cid, request.getRemoteAddr(), 4, 12);		
	
		return channel;
	} // end of createChannel

	
	protected ITerminal createTerminal(JSONObject rootJson, HttpServletRequest request) {
		String terminalId = request.getRemoteAddr() + ":" + "0";
		String branchCode = "UNDEFINED.";

		int agentType = WebUtils.getUserAgentType(request, 1000);		

		String agentDetail = request.getHeader("User-Agent");

		ITerminal terminal = new Terminal(terminalId, branchCode, agentType, agentDetail);

		return terminal;
	} // end of createTerminal

	
	protected IRuntimeContext createRuntimeContext(JSONObject rootJson,
			HttpServletRequest request, ITransaction transaction) {
		// Component and method ids come from the transaction id alone; neither the JSON nor the
		// request is read.
		String compId = BrariZaServiceUtil.getComponentId(transaction.getTxId());
		String methodId = BrariZaServiceUtil.getMethodId(transaction.getTxId());

		IRuntimeContext runtimeCtx = new RuntimeContext(compId, methodId);

		return runtimeCtx;
	} // end of createRuntimeContext
	
	
	protected IDataSet createRequestData(JSONObject rootJson, HttpServletRequest request, IOnlineContext onlineCtx) {
		return (IDataSet) jsonProcessor.getRequestDataSet(rootJson,onlineCtx.getTransaction().getTxId());
	} // end of createRequestData

	
	protected void setAttributes(JSONObject rootJson, HttpServletRequest request, OnlineContext onlineCtx) {
		Map attributes = jsonProcessor.getAttributes(rootJson);
		// A null map leaves the context's attributes as the constructor left them.
		if (attributes != null) {
			onlineCtx.setAttributesAll(attributes);
		}
	} // end of setAttributes
	
	
}
