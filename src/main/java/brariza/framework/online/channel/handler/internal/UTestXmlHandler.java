/*
 * Reads an XML request body from a servlet request and turns it into a DefaultRequestContext for
 * testing. After the protocol objects are type-checked, the body is parsed into a JDOM document,
 * and its root element supplies the transaction, the body data set and the attributes, while the
 * servlet request supplies the channel, the terminal and the command id. User info is taken from
 * the XML when it carries it, and from the registered web user manager otherwise. The constructor
 * parses and serializes a tiny document once so the JDOM utilities load before the first request.
 */
package brariza.framework.online.channel.handler.internal;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import brariza.framework.core.data.Channel;
import brariza.framework.core.data.IChannel;
import brariza.framework.core.data.IOnlineContext;
import brariza.framework.core.data.IRuntimeContext;
import brariza.framework.core.data.ITerminal;
import brariza.framework.core.data.ITransaction;
import brariza.framework.core.data.IValueObject;
import brariza.framework.core.data.OnlineContext;
import brariza.framework.core.data.RuntimeContext;
import brariza.framework.core.data.Terminal;
import brariza.framework.core.data.user.IUserInfo;
import brariza.framework.core.data.user.UserInfo;
import brariza.framework.core.data.xml.JdomProcessor;
import brariza.framework.core.ioc.ComponentRegistry;
import brariza.framework.core.log.LogManager;
import brariza.framework.core.util.JdomUtil;
import brariza.framework.core.util.BrariZaServiceUtil;
import brariza.framework.online.biz.auth.IWebUserManager;
import brariza.framework.online.channel.core.IRequestContext;
import brariza.framework.online.channel.core.internal.DefaultRequestContext;
import brariza.framework.online.channel.util.WebUtils;

import org.apache.commons.logging.Log;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;

/**
 * <p>
 * 테스팅을 위한 임시 RequestHandler.
 * </p>
 * <p> 
 * 클라이언트로부터 서블릿 API의 <code>HttpServletRequest</code>를 이용해서 데이터를 읽어서,
 * 테스팅을 위한 <code>IRequestContext</code>를 생성한다.
 * </p>
 * 
 */
public class UTestXmlHandler extends AbsRequestHandler {
    /**
     * 관리를 위한 로그 객체
     */
    private Log logger = LogManager.getFwkLog();
    
    /**
     * XML 처리를 위한 JDomProcessor 객체
     */
    private JdomProcessor jDomProc = new JdomProcessor();
    
    /**
     * 생성자
     */
    public UTestXmlHandler() {
    	// Initializing 시 미리 dummy 로딩을 수행하여 Parser를 초기 로딩한다.
        long begin = System.currentTimeMillis();
        Document dom = null;
        try {
            dom = JdomUtil.getJDOMDocument("<?xml version=\"1.0\" encoding=\"euc-kr\"?><ABC>BRARIZA</ABC>");
        } catch (Exception e) {
            System.err.println("ERROR during preloading JDOM Parser./"+e.toString());
        }		            
        JdomUtil.JDOMDocument2String(dom, "euc-kr");
        // The measured time covers both the dummy parse and the serialization, so the debug line
        // reports the warm-up cost of the JDOM utilities.
        long end = System.currentTimeMillis();
        if (logger.isDebugEnabled())
            logger.debug(((end - begin)) + " ms elapsed for loading Jdom utility classes.");
    }

    
    /*
     * (non-Javadoc)
     * 
     * @see brariza.framework.online.channel.core.IRequestHandler#getRequestContext(Object, Object)
     */
    public IRequestContext getRequestContext(Object readProtocol, Object writeProtocol) {

        // Request/Response Protocol 객체 정합성 체크
        if ( !(readProtocol instanceof HttpServletRequest) ) {
            if (logger.isErrorEnabled()) {
                logger.error("Read protocol interface type is't HttpServletRequest");
            }
            throw new RuntimeException("Read Protocol interface isn't HttpServletRequest.");
        }
        if ( !(writeProtocol instanceof HttpServletResponse) ) {
            if (logger.isErrorEnabled()) {
                logger.error("Write protocol interface type is't HttpServletResponse");
            }
            throw new RuntimeException("Write Protocol interface isn't HttpServletResponse.");
        }
        
        // These casts are guarded by the checks above, so a wrong argument fails with a
        // RuntimeException before any input is read.
        HttpServletRequest request  = (HttpServletRequest) readProtocol;
        HttpServletResponse response = (HttpServletResponse) writeProtocol;
        Document doc  =  null;
        try {
        	// Any IOException or JDOMException from reading or parsing is logged and printed, then
        	// surfaces as a RuntimeException with a fixed message.
        	doc  = requestToJDOMDocument(request);
        } catch ( Exception e ) {
            if (logger.isErrorEnabled()) {
                logger.error("Fail to read xml.", e);
            }
            e.printStackTrace();
            throw new RuntimeException("Fail to read xml.");
        }


        if (logger.isDebugEnabled()) {
			// The parsed document is re-serialized as UTF-8 for the log, whatever encoding the
			// request used.
			logger.debug("RawXML -------------------\n" + JdomUtil.JDOMDocument2String(doc, "UTF-8"));
        }

        Element requestElm = doc.getRootElement();
        // The transaction is read first because the runtime context and the body data set are both
        // keyed by its TxId.
        ITransaction transaction = jDomProc.getRequestTransaction(requestElm); 
        IChannel channel = getChannel(request);
        ITerminal terminal = getTerminal(request);
        IRuntimeContext runtimeCtx = getRuntimeContext(request, transaction);
        
        IUserInfo userInfo = null;
        // User info in the XML wins: when a map comes back, a new UserInfo is filled from it and
        // the user manager is not consulted; a null map falls back to the manager.
        Map userInfoMap = jDomProc.getUserInfo(requestElm);
        if ( userInfoMap != null ) {
            userInfo = new UserInfo();
            userInfo.putAll(userInfoMap);
        } else {
            userInfo = getUserInfo(request);
        }

        IValueObject dataSet = jDomProc.getRequestDataSet(requestElm, transaction.getTxId());

        String commandId = WebUtils.getCommandId(request);

        IOnlineContext onlineCtx =  new OnlineContext(transaction, userInfo, runtimeCtx, channel, terminal);

        // When the root element yields no attribute map, the context is left without request
        // attributes.
        Map attrs = jDomProc.getAttributes(requestElm);
        if ( attrs != null ) {
            onlineCtx.setAttributesAll(attrs);
        }

        IRequestContext reqCtx = new DefaultRequestContext(commandId, dataSet, onlineCtx, request, response);

        return reqCtx;
    }
    

    private IRuntimeContext getRuntimeContext(HttpServletRequest request, ITransaction transaction) {

        // The component id and method id are both derived from the TxId by BrariZaServiceUtil.
        String txId = transaction.getTxId();

        String compId   = BrariZaServiceUtil.getComponentId(txId);
        String methodId = BrariZaServiceUtil.getMethodId(txId);
        
        return new RuntimeContext(compId, methodId);
    }


    private IChannel getChannel(HttpServletRequest request) {
        // The channel id is server name and port, e.g. "host:8080", and the peer id is the
        // client's remote host.
        String cid = request.getServerName() + ":" + request.getServerPort();
        String pid = request.getRemoteHost();
        IChannel channel = new Channel(cid, pid, 4, 1);
        
        return channel;
    }
    

    private ITerminal getTerminal(HttpServletRequest request) {
        String terminalId = request.getRemoteAddr() + ":0";
        String branchCode = "UNDEFINED.";
        // 1000 is passed as the fallback type, so the exception below fires only if WebUtils still
        // returns -1.
        int agentType = WebUtils.getUserAgentType(request, 1000);
        String agentDetail = request.getHeader("User-Agent");
        if ( agentType == -1 ) {
            throw new RuntimeException("User Agent(" + agentDetail + ") is undefined...");
        }
        return new Terminal(terminalId, branchCode, agentType);
    }


    private Document requestToJDOMDocument(HttpServletRequest request) throws IOException, JDOMException {
        Document reqDom = null;

        // In debug mode the whole body is buffered, because the input stream can be read only once
        // and here it must be both logged as text and parsed.
        if (logger.isDebugEnabled()) {
            byte[] readBuf = new byte[32];
    
            int contentLength = request.getContentLength();
            // The content length presizes the buffer; an unknown length (-1) starts it at 64
            // bytes.
            ByteArrayOutputStream bout = new ByteArrayOutputStream( (contentLength < 0) ? 64 : contentLength);
    
            InputStream in = request.getInputStream();
            int readLen = -1;
            while ( (readLen = in.read(readBuf)) != -1 ) {
                bout.write(readBuf, 0, readLen);
            }
            String encoding = request.getCharacterEncoding();
            // The decoded text is only for the log, using the request charset or UTF-8 when none
            // is set; the parser gets the raw bytes.
            String rawXML = bout.toString((encoding == null) ? "UTF-8" : encoding);
            logger.debug("Request String is below..............\n" + rawXML);
            reqDom = JdomUtil.getJDOMDocument(new ByteArrayInputStream(bout.toByteArray()));
        } else {
            // Without debug logging, the parser reads the request stream directly with no copy.
            reqDom = JdomUtil.getJDOMDocument(request.getInputStream());
        }
        return reqDom;
    }
    
    
    private IUserInfo getUserInfo(HttpServletRequest request) {
        // The user manager is looked up in the registry on every call and must implement
        // IWebUserManager for the cast to succeed.
        IWebUserManager userManager = (IWebUserManager) ComponentRegistry.lookup("nc.biz.IUserManager");
        return userManager.getUserInfo(request);
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object.toString()
     */
    @Override
    public String toString() {
        // getDescription is inherited from AbsRequestHandler.
        return "IRequestHandler::" + getClass().getName() + " - " + getDescription();
    }

}
