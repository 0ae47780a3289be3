/*
 * Turns a servlet request and response into an IRequestContext. It checks both argument types
 * first. For a multipart request it swaps in the request returned by the upload manager, then
 * builds user, transaction, channel, terminal, runtime and dataset parts from that request. The
 * transaction id is read from the nc_trId parameter or attribute, and the runtime context derives
 * its component and method ids from it. The dataset is built from one list of parameter names:
 * record set parsing removes the names it uses, and every name left over becomes a plain field.
 */
package brariza.framework.online.channel.handler.internal;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import brariza.framework.core.ServiceConstants;
import brariza.framework.core.data.Channel;
import brariza.framework.core.data.DataSet;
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
import brariza.framework.core.data.Transaction;
import brariza.framework.core.data.user.IUserInfo;
import brariza.framework.core.ioc.ComponentRegistry;
import brariza.framework.core.log.LogManager;
import brariza.framework.core.upload.IFileUploadManager;
import brariza.framework.core.util.BaseUtils;
import brariza.framework.core.util.BrariZaServiceUtil;
import brariza.framework.core.util.StringUtils;
import brariza.framework.online.biz.auth.IWebUserManager;
import brariza.framework.online.channel.core.IRequestContext;
import brariza.framework.online.channel.core.internal.DefaultRequestContext;
import brariza.framework.online.channel.util.WebUtils;

import org.apache.commons.logging.Log;

/**
 * 웹 기반 프로토콜을 통해 데이타를 읽어들이는 핸들러.
 *
 */
public class StandardWebHandler extends AbsRequestHandler { // NO_UCD

    /**
     * 알 수 없는 유저 에이전트의 접근을 허락할지 막을지를 정한다.
     */
    private boolean passingIfUndefinedAgent = true;

    /**
     * Defaults to true; when set to false, getTerminal throws for requests whose user agent
     * WebUtils reports as -1.
     */
    public void setPassingIfUndefinedAgent(boolean passingIfUndefinedAgent) {
        this.passingIfUndefinedAgent = passingIfUndefinedAgent;
    }

    /**
     * Both arguments must be the servlet types; anything else is logged and rejected with a
     * RuntimeException before the request is read.
     */
    public IRequestContext getRequestContext(Object readProtocol, Object writeProtocol) {
        Log logger = LogManager.getFwkLog();

        if (readProtocol instanceof HttpServletRequest == false) {
            if (logger.isErrorEnabled()) {
                logger.error("Read protocol interface type is't HttpServletRequest");
            }
            throw new RuntimeException("Read Protocol interface isn't HttpServletRequest.");
        }

        if (writeProtocol instanceof HttpServletResponse == false) {
            if (logger.isErrorEnabled()) {
                logger.error("Write protocol interface type is't HttpServletResponse");
            }
            throw new RuntimeException("Write Protocol interface isn't HttpServletResponse.");
        }

        HttpServletRequest request = (HttpServletRequest) readProtocol;
        // 파일 업로드(multipart) 요청은 IFileUploadManager 가 파일을 저장하고, 그 정보(j_file_*)를 파라미터로 가진 요청을 돌려준다.
        if (WebUtils.isMultipartContent(request)) {
            // The returned request replaces the original, so every parameter read below, including
            // the dataset, comes from it.
            request = ((IFileUploadManager) ComponentRegistry.lookup(ServiceConstants.FILEUPLOAD)).uploadFile(request);
        }
        HttpServletResponse response = (HttpServletResponse) writeProtocol;

        // getTerminal may throw for an undefined agent, so the user manager lookup has already run
        // when that happens.
        IUserInfo userInfo = getUserInfo(request);
        ITransaction transaction = getTransaction(request);
        IChannel channel = getChannel(request);
        ITerminal terminal = getTerminal(request);
        // Takes the transaction built above, so getTransaction must run first for the tx id to be
        // available.
        IRuntimeContext runtimeCtx = getRuntimeContext(request, transaction);
        IDataSet dataSet = getDataSet(request);
        String commandId = WebUtils.getCommandId(request);
        IOnlineContext onlineCtx = new OnlineContext(transaction, userInfo, runtimeCtx, channel, terminal);

        // Checked on the request returned by the upload manager, not on the one passed in.
        if (isFileUploaded(request)) {
            onlineCtx.setAttribute("nc_fileUpload_info", getFileAttributes(request));
        }

        IRequestContext reqCtx = new DefaultRequestContext(commandId, dataSet, onlineCtx, request, response);
        return reqCtx;
    }

    /**
     * Both conditions are required; getFileAttributes reads j_file_id's value count without a null
     * check.
     */
    protected boolean isFileUploaded(HttpServletRequest request) {
        return WebUtils.isMultipartContent(request) && request.getParameterValues("j_file_id") != null;
    }

    /**
     * Builds one column per parameter whose name starts with j_file, and one record per value of
     * j_file_id. A j_file parameter with fewer values than j_file_id leaves the later records'
     * column unset.
     */
    protected IRecordSet getFileAttributes(HttpServletRequest request) {
        IRecordSet rs = new RecordSet("rs");
        Enumeration paramEnums = request.getParameterNames();
        int count = 0;
        ArrayList tempArray = new ArrayList();
        String paramName = null;
        while (paramEnums.hasMoreElements()) {
            paramName = (String) paramEnums.nextElement();
            // j_file_id itself matches this prefix, so it always becomes one of the columns.
            if (paramName.startsWith("j_file")) {
                rs.addHeader(new RecordHeader(paramName));
                // tempArray keeps column order, so index i below addresses the same column as the
                // header added here.
                tempArray.add(paramName);
                count++;
            }
        }

        // fileId의 size만큼 처리해서 return함.
        for (int j = 0; j < request.getParameterValues("j_file_id").length; j++) {
            IRecord record = rs.newRecord();
            for (int i = 0; i < tempArray.size(); i++) {
                String[] a = request.getParameterValues((String) tempArray.get(i));
                // Guards shorter value arrays; without it a[j] would go out of bounds.
                if (j < a.length) {
                    record.set(i, a[j]);
                }
            }
        }

        return rs;
    }

    /**
     * 유저 정보를 컨텍스트 형태로 바꾸준다.
     * 
     * @param request
     * @return
     */
    private IUserInfo getUserInfo(HttpServletRequest request) {
        // The user manager is looked up by this literal registry key on every call and resolves
        // the user from the request.
        IWebUserManager userManager = (IWebUserManager) ComponentRegistry.lookup("nc.biz.IUserManager");
        return userManager.getUserInfo(request);
    }

    /**
     * 트랜잭션 정보를 컨텍스트 형태로 바꾸준다.
     * 
     * @param request
     * @return
     */
    private ITransaction getTransaction(HttpServletRequest request) {
        String enc = BaseUtils.getDefaultEncoding();

        // A missing parameter or a failed decode is swallowed and leaves txId as read, possibly
        // null.
        String txId = request.getParameter("nc_trId");
        try {
            txId = URLDecoder.decode(txId, enc);
        } catch (Exception ex) {
            // do nothing
        }
        // Falls back to the request attribute when the parameter is missing or empty; the result
        // may still be null.
        if (StringUtils.isEmpty(txId)) {
            txId = (String) request.getAttribute("nc_trId");
        }

        ITransaction transaction = new Transaction(txId, false, new Date());
        return transaction;
    }

    /**
     * 채널 정보를 컨텍스트 형태로 바꾸준다.
     * 
     * @param request
     * @return
     */
    private IChannel getChannel(HttpServletRequest request) {
        String cid = request.getServerName() + ":" + request.getServerPort();
        String pid = request.getRemoteAddr();
        IChannel channel = new Channel(cid, pid, 4, 0);
        return channel;
    }

    /**
     * 단말기 정보를 컨텍스트 형태로 반환한다.
     * 
     * @param request
     * @return
     */
    private ITerminal getTerminal(HttpServletRequest request) {
        String terminalId = request.getRemoteAddr() + ":0";
        String branchCode = "UNDEFINED.";
        // The second argument is 1000 when undefined agents are allowed and -1 otherwise; a -1
        // result is rejected below.
        int agentType = WebUtils.getUserAgentType(request, this.passingIfUndefinedAgent ? 1000 : -1);

        String agentDetail = request.getHeader("User-Agent");
        if (agentType == -1) {
            throw new RuntimeException("User Agent(" + agentDetail + ") is undefined...");
        }

        return new Terminal(terminalId, branchCode, agentType, agentDetail);
    }

    /**
     * 런타임 컨텍스트 정보를 컨텍스트 형태로 반환한다.
     * 
     * @param request
     * @param transaction
     * @return
     */
    private IRuntimeContext getRuntimeContext(HttpServletRequest request, ITransaction transaction) {
        String txId = transaction.getTxId();
        // Component and method ids are both derived from the same tx id string.
        String compId = BrariZaServiceUtil.getComponentId(txId);
        String methodId = BrariZaServiceUtil.getMethodId(txId);
        return new RuntimeContext(compId, methodId);
    }

    /**
     * getting input dataset.
     * 
     * @param request
     * @return
     */
    private IDataSet getDataSet(HttpServletRequest request) {
        Log logger = LogManager.getFwkLog();
        if (logger.isDebugEnabled()) {
            logger.debug(this.getClass().getName() + "::_getDataSet(HttpServletRequest)"); // NON
                                                                                           // NLS
        }

        // This list is shared by the parsing helpers, which remove each name they consume.
        ArrayList rawNames = new ArrayList();
        for (Enumeration paramEnums = request.getParameterNames(); paramEnums.hasMoreElements();) {
            rawNames.add((String) paramEnums.nextElement());
        }
        // Control parameters are dropped so they do not reach the dataset as fields.
        rawNames.remove("nc_trId");
        rawNames.remove("nc_target");
        rawNames.remove("nc_fail_target");

        IDataSet ds = new DataSet();
        // Record sets are parsed before the field loop because they remove their column names from
        // rawNames.
        String[] recordSetNames = this._parsetRecordSetNames(request, rawNames);
        for (int i = 0; i < recordSetNames.length; i++) {
            IRecordSet rSet = this._parseRecordSet(recordSetNames[i], request, rawNames);
            if (rSet != null) {
                ds.putRecordSet(rSet);
            }
        }
        // parse other request data
        for (int i = 0; i < rawNames.size(); i++) {
            String rawName = (String) rawNames.get(i);
            String[] data = request.getParameterValues(rawName);

            // One value becomes a single field; zero or several values are stored as an array.
            if (data == null || data.length != 1) {
                ds.putFieldValues(rawName, data);
            } else {
                ds.putField(rawName, data[0]);
            }
        }
        return ds;
    }

    /**
     * parsing record set names from request data
     * 
     * @param request
     * @param rawNames
     * @return
     */
    private String[] _parsetRecordSetNames(HttpServletRequest request, ArrayList rawNames) {
        // nc_recordSet may repeat and each value is a comma list, e.g. ["a,b","c"] gives a, b, c.
        String[] metaData = request.getParameterValues("nc_recordSet");
        ArrayList list = new ArrayList();

        if (metaData == null) {
            return new String[0];
        }

        for (int i = 0; i < metaData.length; i++) {
            String[] names = StringUtils.tokenizeToStringArray(metaData[i], ",");
            for (int j = 0; j < names.length; j++) {
                list.add(names[j]);
            }
        }

        // Removed only when present, so the parameter never shows up as a field.
        rawNames.remove("nc_recordSet");
        Object[] oResult = list.toArray();

        int cnt = oResult.length;
        String[] sResult = new String[cnt];
        for (int i = 0; i < cnt; i++) {
            sResult[i] = (String) oResult[i];
        }

        return sResult;
    }

    /**
     * make IRecordSet from request data
     * 
     * @param recordSetName
     * @param request
     * @param rawNames
     * @return
     */
    private IRecordSet _parseRecordSet(String recordSetName, HttpServletRequest request, ArrayList rawNames) {
        // The record set's own parameter holds the comma list of its column parameter names;
        // without it null is returned and the caller skips the set.
        String headerMetaData = request.getParameter(recordSetName);
        if (headerMetaData == null) {
            return null;
        }

        rawNames.remove(recordSetName);
        IRecordSet rSet = new RecordSet(recordSetName);

        String[] headerNames = StringUtils.tokenizeToStringArray(headerMetaData, ",");
        // An empty column list still yields an empty record set, which the caller adds to the
        // dataset.
        if (headerNames.length == 0) {
            return rSet;
        }

        for (int i = 0; i < headerNames.length; i++) {
            String[] data = request.getParameterValues(headerNames[i]);

            // Listed columns with no matching parameter are left out; found ones are removed from
            // rawNames so they are not also fields.
            if (data != null) {
                rawNames.remove(headerNames[i]);
                rSet.addColumnData(new RecordHeader(headerNames[i]), data);
            }
        }
        return rSet;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#toString()
     */
    public String toString() {
        // getDescription is inherited from AbsRequestHandler.
        return "IRequestHandler::" + this.getClass().getName() + " - " + this.getDescription();
    }
}
