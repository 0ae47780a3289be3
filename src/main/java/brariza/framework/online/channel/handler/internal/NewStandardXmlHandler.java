/*
 * Builds a request context from an HTTP request whose body is an XML document, parsed with JDOM.
 * getRequestContext reads the whole body, decodes it and parses it into a Document. The root
 * element goes to the create* hooks, which build the online context first and the request DataSet
 * afterwards, because the DataSet is keyed by the transaction id. The constructor warms up the
 * JDOM classes once, the raw body can be sent to a front data log, and caught exceptions are
 * rethrown or wrapped as framework runtime exceptions.
 */
package brariza.framework.online.channel.handler.internal;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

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
import brariza.framework.core.data.user.IUserInfo;
import brariza.framework.core.data.xml.JdomProcessor;
import brariza.framework.core.exception.BaseRuntimeException;
import brariza.framework.core.exception.SystemRuntimeException;
import brariza.framework.core.ioc.ComponentRegistry;
import brariza.framework.core.prototype.IMessageCoded;
import brariza.framework.core.service.front.IFrontDataLog;
import brariza.framework.core.util.ByteArrayWrap;
import brariza.framework.core.util.JdomUtil;
import brariza.framework.core.util.BrariZaServiceUtil;
import brariza.framework.online.biz.auth.IWebUserManager;
import brariza.framework.online.channel.core.IRequestContext;
import brariza.framework.online.channel.core.internal.DefaultRequestContext;
import brariza.framework.online.channel.util.WebUtils;

import org.apache.commons.io.IOUtils;
import org.jdom.Document;
import org.jdom.Element;

public class NewStandardXmlHandler extends AbsRequestHandler {

	/**
	 * Optional sink for the raw request body; when it is null, logRequest is never called.
	 */
	protected IFrontDataLog frontLog;
	public void setFrontDataLog(IFrontDataLog frontLog) {
		this.frontLog = frontLog;
	}	
	

    /**
     * Charset used only when the request carries no character encoding of its own.
     */
    protected String encoding = "UTF-8"; 
    protected JdomProcessor jdomProcessor= new JdomProcessor();  

	public void setEncoding(String encoding) {
		this.encoding = encoding;
	}	
	

    /**
     * Parses and serializes a small fixed document once, so the JDOM classes load when the handler
     * is created rather than on the first request. The inherited logger is already usable here
     * because superclass field initializers run before this body.
     */
    public NewStandardXmlHandler() {
    	// 최초 복잡한 클래스 memory loading overhead를 jdom를 이용한 xml 생성 부분과 분리함.
    	// 객체가 생기면 Jdom 관련 클래스들은 다 메모리에 loading 된다.
    	// 이부분은 생성자안에서 한번만 해주면 된다.
    	long begin = System.currentTimeMillis();
    	Document dom = null;
    	try {
    		dom = JdomUtil.getJDOMDocument("<?xml version=\"1.0\" encoding=\"euc-kr\"?><ABC>BRARIZA</ABC>");
    	} catch(Exception e) {
    		System.err.println("ERROR during preloading JDOM Parser./" + e.toString());
    	}
    	JdomUtil.JDOMDocument2String(dom, "euc-kr");
    	// The warm-up time in milliseconds is logged only when debug is enabled.
    	long end = System.currentTimeMillis();

   		if (logger.isDebugEnabled()) {
   			logger.debug((end - begin) + " ms elapsed for loading Jdom utility classes.");
   		}    	
    }
	
	
	
	

    /**
     * Consumes the request input stream fully, so it must run before anything else reads the body.
     */
    public IRequestContext getRequestContext(Object readProtocol, Object writeProtocol) {
    	HttpServletRequest request = toHttpServletRequest(readProtocol);
    	HttpServletResponse response = toHttpServletResponse(writeProtocol);    	    	    	
    	
		ByteArrayWrap requestRawBA = null;
		
	// string으로 request를 받아들여 Http request와 Xml로 parsing 한다.	
		try {
		// binary로 request를 받아들여 string으로 변환한다.
			requestRawBA = new ByteArrayWrap(IOUtils.toByteArray( request.getInputStream() ) );
			// This local shadows the field; for example, a request with no declared charset is
			// decoded with this.encoding, UTF-8 by default.
			String encoding = request.getCharacterEncoding();
			String rawString = null;
			rawString = new String(requestRawBA.getByteArray(), encoding == null ? this.encoding : encoding);			
			
			if (transformLogger.isDebugEnabled()) {
				transformLogger.debug("Request Data\n" + rawString);
			}

			// Malformed XML throws here and ends up wrapped by the catch block below.
			Document document = JdomUtil.getJDOMDocument(rawString);
			// Only the root element is passed on, and every create* hook works from it.
			Element rootElement = document.getRootElement();
			
			
			// Must precede the front log and createRequestData, since both need the transaction it
			// carries.
			IOnlineContext onlineCtx = createOnlineContext(rootElement, request);
			
			if (transformLogger.isDebugEnabled()) {
				transformLogger.debug("\n==================== Request Attributes ====================\n" + onlineCtx.getAttributesAll());
			}

			
		// Front Data Log
			if (frontLog != null) {
				// Logs the untouched bytes before DataSet conversion, so a body that later fails
				// to convert is still recorded.
				frontLog.logRequest(
						"WEB", 
						onlineCtx.getTransaction().getTxId(), 
						onlineCtx.getTransaction().getRequestId(),
						onlineCtx.getTransaction().getStartTime().getTime(), 
						requestRawBA, 
						null);
			}			
			
			
			IDataSet requestData = createRequestData(rootElement, request, onlineCtx);
			
			if (transformLogger.isDebugEnabled()) {
				transformLogger.debug("\n==================== Request DataSet===================\n" + requestData);
			}

			
			String commandId = WebUtils.getCommandId(request);

			return new DefaultRequestContext(commandId, requestData, onlineCtx, request, response);			

		} catch (Exception e) {
			// The body is appended only if it was read; a failure in getInputStream or toByteArray
			// leaves requestRawBA null.
			if (transformLogger.isErrorEnabled()) {
				transformLogger.error("Request data parse failed." + (requestRawBA == null ? "" : "\n" + new String(requestRawBA.getByteArray())), e);
			}

			// BaseRuntimeException is rethrown as is, and IMessageCoded exceptions keep their
			// message id and parameters. Anything else gets a fixed message code with the
			// exception text and this class name as parameters.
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
	 * The transaction is created before the runtime context, which takes it as input, and
	 * attributes are set last on the assembled context.
	 */
	protected IOnlineContext createOnlineContext(Element rootElement, HttpServletRequest request) {
		IUserInfo userInfo = createUserInfo(rootElement, request);
		ITransaction transaction = createTransaction(rootElement, request);
		IChannel channel = createChannel(rootElement, request);
		ITerminal terminal = createTerminal(rootElement, request);
		IRuntimeContext runtimeCtx = createRuntimeContext(rootElement, request, transaction);

		OnlineContext onlineCtx = new OnlineContext(transaction, userInfo, runtimeCtx, channel, terminal);

		setAttributes(rootElement, request, onlineCtx);

		return onlineCtx;
	}

	protected IUserInfo createUserInfo(Element rootElement, HttpServletRequest request) {

		// The user manager is fetched from the registry per request; an incompatible component
		// there fails the cast with ClassCastException.
		IWebUserManager userManager = (IWebUserManager)ComponentRegistry.lookup("nc.biz.IUserManager");
		return userManager.getUserInfo(request);		
	} // end of createUserInfo
	
	protected ITransaction createTransaction(Element rootElement, HttpServletRequest request) {
		// Each call generates a new request id and passes it, with the root element, to the JDOM
		// processor.
		return jdomProcessor.getRequestTransaction(rootElement,generateRequestId());
	} // end of createTransaction

	protected IChannel createChannel(Element rootElement, HttpServletRequest request) {
		// For example, server app01 on port 8080 gives the channel id app01:8080, and the client
		// address is passed alongside.
		String cid = request.getServerName() + ":" + request.getServerPort();	
				
		IChannel channel = new Channel(cid, request.getRemoteAddr(), 4, 1);		
	
		return channel;
	} // end of createChannel

	protected ITerminal createTerminal(Element rootElement, HttpServletRequest request) {
		String terminalId = request.getRemoteAddr() + ":" + "0";
		String branchCode = "UNDEFINED.";

		int agentType = WebUtils.getUserAgentType(request, 1000);		

		String agentDetail = request.getHeader("User-Agent");

		ITerminal terminal = new Terminal(terminalId, branchCode, agentType, agentDetail);

		return terminal;
	} // end of createTerminal

	protected IRuntimeContext createRuntimeContext(Element rootElement,
			HttpServletRequest request, ITransaction transaction) {
		// Both ids are derived only from the transaction id; the root element and request are
		// unused.
		String compId = BrariZaServiceUtil.getComponentId(transaction.getTxId());
		String methodId = BrariZaServiceUtil.getMethodId(transaction.getTxId());

		IRuntimeContext runtimeCtx = new RuntimeContext(compId, methodId);

		return runtimeCtx;
	} // end of createRuntimeContext
	
	protected IDataSet createRequestData(Element rootElement, HttpServletRequest request, IOnlineContext onlineCtx) {
		// The processor's result is cast, so a value of another type fails with
		// ClassCastException.
		return (IDataSet) jdomProcessor.getRequestDataSet(rootElement,onlineCtx.getTransaction().getTxId());
	} // end of createRequestData

	protected void setAttributes(Element rootElement, HttpServletRequest request, OnlineContext onlineCtx) {
		Map attributes = jdomProcessor.getAttributes(rootElement);
		// When the processor finds no attributes and returns null, the context keeps the
		// attributes it was built with.
		if (attributes != null) {
			onlineCtx.setAttributesAll(attributes);
		}
	} // end of setAttributes
	
	
}
