package brariza.framework.online.channel.handler.internal;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import brariza.framework.core.data.Channel;
import brariza.framework.core.data.IChannel;
import brariza.framework.core.data.IDataSet;
import brariza.framework.core.data.IOnlineContext;
import brariza.framework.core.data.IRecord;
import brariza.framework.core.data.IRecordSet;
import brariza.framework.core.data.IRuntimeContext;
import brariza.framework.core.data.ITerminal;
import brariza.framework.core.data.ITransaction;
import brariza.framework.core.data.OnlineContext;
import brariza.framework.core.data.RecordHeader;
import brariza.framework.core.data.RecordSet;
import brariza.framework.core.data.RuntimeContext;
import brariza.framework.core.data.Terminal;
import brariza.framework.core.data.user.IUserInfo;
import brariza.framework.core.data.xml.JdomProcessor;
import brariza.framework.core.exception.BaseRuntimeException;
import brariza.framework.core.exception.SystemRuntimeException;
import brariza.framework.core.ioc.ComponentRegistry;
import brariza.framework.core.log.LogManager;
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
import org.apache.commons.logging.Log;
import org.jdom.Document;
import org.jdom.Element;

public class StandardXmlHandler extends AbsRequestHandler {

    /**
     * 관리를 위한 로그 객체
     */
    private Log logger = LogManager.getFwkLog();

    /**
     * XML 처리를 위한 JDomProcessor 객체
     */
    private JdomProcessor jDomProc = new JdomProcessor();

    private boolean passingIfUndefinedAgent;

    protected Log transformLogger;

    protected IFrontDataLog frontLog;

    /**
     * 생성자
     */
    public StandardXmlHandler() {
        // Initializing 시 미리 dummy 로딩을 수행하여 Parser를 초기 로딩한다.
        long begin = System.currentTimeMillis();
        Document dom = null;
        try {
            dom = JdomUtil.getJDOMDocument("<?xml version=\"1.0\" encoding=\"euc-kr\"?><ABC>BRARIZA</ABC>");
        } catch (Exception e) {
            System.err.println("ERROR during preloading JDOM Parser./" + e.toString());
        }
        JdomUtil.JDOMDocument2String(dom, "euc-kr");
        long end = System.currentTimeMillis();
        if (logger.isDebugEnabled()) {
            logger.debug(((end - begin)) + " ms elapsed for loading Jdom utility classes.");
        }
        this.passingIfUndefinedAgent = true;

        this.transformLogger = LogManager.getTransformLogger();
    }

    public void setPassingIfUndefinedAgent(boolean passingIfUndefinedAgent) {
        this.passingIfUndefinedAgent = passingIfUndefinedAgent;
    }

    public void setFrontDataLog(IFrontDataLog frontLog) {
        this.frontLog = frontLog;
    }

    /*
     * (non-Javadoc)
     * 
     * @see brariza.framework.online.channel.core.IRequestHandler#getRequestContext(Object, Object)
     */
    public IRequestContext getRequestContext(Object readProtocol, Object writeProtocol) {

        // Request/Response Protocol 객체 정합성 체크
        if (!(readProtocol instanceof HttpServletRequest)) {
            if (logger.isErrorEnabled()) {
                logger.error("Read protocol interface type is't HttpServletRequest");
            }
            throw new RuntimeException("Read Protocol interface isn't HttpServletRequest.");
        }
        if (!(writeProtocol instanceof HttpServletResponse)) {
            if (logger.isErrorEnabled()) {
                logger.error("Write protocol interface type is't HttpServletResponse");
            }
            throw new RuntimeException("Write Protocol interface isn't HttpServletResponse.");
        }

        HttpServletRequest request = (HttpServletRequest) readProtocol;
        HttpServletResponse response = (HttpServletResponse) writeProtocol;
        ByteArrayWrap requestRawBA = null;
        try {
            requestRawBA = new ByteArrayWrap(IOUtils.toByteArray(request.getInputStream()));

            String encoding = request.getCharacterEncoding();
            String rawString = new String(requestRawBA.getByteArray(), encoding == null ? "UTF-8" : encoding);
            if (this.transformLogger.isDebugEnabled()) {
                this.transformLogger.debug("Request Data\n" + rawString);
            }

            Document doc = JdomUtil.getJDOMDocument(rawString);
            Element requestElm = doc.getRootElement();

            IUserInfo userInfo = getUserInfo(request);
            ITransaction transaction = getTransaction(requestElm, userInfo);
            IChannel channel = getChannel(request);
            ITerminal terminal = getTerminal(request);
            IRuntimeContext runtimeCtx = getRuntimeContext(request, transaction);
            IDataSet requestData = getRequestData(requestElm, transaction);

            IOnlineContext onlineCtx = new OnlineContext(transaction, userInfo, runtimeCtx, channel, terminal);
            setAttributes(requestElm, onlineCtx);

            if (this.transformLogger.isDebugEnabled()) {
                this.transformLogger.debug("\n==================== Request Attributes ====================\n"
                        + onlineCtx.getAttributesAll());
            }

            if (this.frontLog != null) {
                this.frontLog.logRequest("WEB", transaction.getTxId(), transaction.getRequestId(), transaction
                        .getStartTime().getTime(), requestRawBA, null);
            }

            if (isFileUploaded(request)) {
                onlineCtx.setAttribute("nc_fileUpload_info", getFileAttributes(request));
            }

            String commandId = WebUtils.getCommandId(request);
            return new DefaultRequestContext(commandId, requestData, onlineCtx, request, response);

        } catch (Exception e) {
            if (this.transformLogger.isErrorEnabled()) {
                this.transformLogger.error("Request data parse failed."
                        + (requestRawBA == null ? "" : "\n" + new String(requestRawBA.getByteArray())), e);
            }
            if (e instanceof BaseRuntimeException) {
                throw (BaseRuntimeException) e;
            } else if (e instanceof IMessageCoded) {
                IMessageCoded em = (IMessageCoded) e;
                throw new SystemRuntimeException(em.getMessageId(), em.getMessageParams(), e);
            } else
                throw new SystemRuntimeException("SKFS1048", new String[] { e.toString(), getClass().getName() }, e);
        }
    }

    protected boolean isFileUploaded(HttpServletRequest request) {
        return WebUtils.isMultipartContent(request) && request.getParameterValues("j_file_id") != null;
    }
    /**
     * 파일 업로드시 파라미터 값을 멀티 레코드 형태로 구성한다.
     * @param request 요청 파라미터를 가진 서블릿 요청 객체
     * @return 멀티 레코드셋 객체
     */
    protected IRecordSet getFileAttributes(HttpServletRequest request) {
        IRecordSet rs = new RecordSet("rs");

        Enumeration paramEnums = request.getParameterNames();
        int count = 0;
        ArrayList tempArray = new ArrayList();
        String paramName = null;
        while (paramEnums.hasMoreElements()) {
            paramName = (String) paramEnums.nextElement();
            if (paramName.startsWith("j_file")) {
                rs.addHeader(new RecordHeader(paramName));
                tempArray.add(paramName);
                count++;
            }
        }

        for (int j = 0; j < request.getParameterValues("j_file_id").length; j++) {
            IRecord record = rs.newRecord();
            for (int i = 0; i < tempArray.size(); i++) {
                String[] a = request.getParameterValues((String) tempArray.get(i));
                if (j < a.length) {
                    record.set(i, a[j]);
                }
            }
        }
        return rs;
    }

    /**
     * Request XML에서 TxId, RequestId, Request Start Time 정보를 추출하여 ITransaction 객체를 생성하는 메서드
     * @param requestElm Request XML의 Root Element
     * @param userInfo 사용자 정보 객체
     * @return Transaction 정보를 담고 있는 ITransaction 객체
     */
    protected ITransaction getTransaction(Element requestElm, IUserInfo userInfo) {
        return jDomProc.getRequestTransaction(requestElm);
    }

    /**
     * Transaction ID로부터 수행해야 할 컴포넌트/오퍼레이션 정보를 추출하여 IRuntimeContext를 생성하는 메서드
     * @param request HttpServletRequest 객체
     * @param transaction ITransaction 객체
     * @return 수행해야 할 컴포넌트/오퍼레이션 정보를 담고 있는 IRuntimeContext 객체
     */
    protected IRuntimeContext getRuntimeContext(HttpServletRequest request, ITransaction transaction) {
        String txId = transaction.getTxId();

        String compId = BrariZaServiceUtil.getComponentId(txId);
        String methodId = BrariZaServiceUtil.getMethodId(txId);

        return new RuntimeContext(compId, methodId);
    }

    /**
     * 요청 채널 정보를 담고 있는 IChannel 객체를 반환하는 메서드
     * @param request HttpServletRequest 객체
     * @return 요청 채널 정보를 담고 있는 IChannel 객체
     * @see brariza.framework.core.data.Channel#Channel(String, String, int, int)
     */
    protected IChannel getChannel(HttpServletRequest request) {
        String cid = request.getServerName() + ":" + request.getServerPort();
        String pid = request.getRemoteHost();
        IChannel channel = new Channel(cid, pid, 4, 1);

        return channel;
    }

    /**
     * 요청 단말기 정보를 담고 있는 ITerminal 객체를 반환하는 메서드
     * @param request HttpServletRequest 객체
     * @return 요청 단말기 정보를 담고 있는 ITerminal 객체
     * @see brariza.framework.core.data.Terminal#Terminal(String, String, int)
     */
    protected ITerminal getTerminal(HttpServletRequest request) {
        String terminalId = request.getRemoteAddr() + ":0";
        String branchCode = "UNDEFINED.";
        int agentType = WebUtils.getUserAgentType(request, passingIfUndefinedAgent ? 1000
                : -1);
        String agentDetail = request.getHeader("User-Agent");
        if (agentType == -1) {
            throw new RuntimeException("User Agent(" + agentDetail + ") is undefined...");
        }
        return new Terminal(terminalId, branchCode, agentType);
    }
    
    /**
     * 사용자 정보를 담고 있는 IUserInfo 객체를 반환하는 메서드
     * @param request HttpServletRequest 객체
     * @return 사용자 정보를 담고 있는 IUserInfo 객체
     */
    protected IUserInfo getUserInfo(HttpServletRequest request) {
        IWebUserManager userManager = (IWebUserManager) ComponentRegistry
                .lookup("nc.biz.IUserManager");
        return userManager.getUserInfo(request);
    }

    /**
     * Request XML 내의 attribute 정보를 추출하여 주어진 OnlineContext에 설정하는 메서드
     * @param requestElm Request XML의 Root Element
     * @param onlineCtx IOnlineContext 객체
     */
    protected void setAttributes(Element requestElm, IOnlineContext onlineCtx) {
        Map attrs = jDomProc.getAttributes(requestElm);
        if (attrs != null) {
            onlineCtx.setAttributesAll(attrs);
        }
    }

    /**
     * Request XML로부터 <body /> DataSet을 추출하여 IDataSet 객체로 반환한다.
     * @param requestElm Request XML의 Root Element
     * @param transaction ITransaction 객체
     * @return IDataSet 객체
     */
    protected IDataSet getRequestData(Element requestElm, ITransaction transaction) {
        return (IDataSet) jDomProc.getRequestDataSet(requestElm, transaction.getTxId());
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object.toString()
     */
    @Override
    public String toString() {
        return "IRequestHandler::" + getClass().getName() + " - " + getDescription();
    }
}
