package brariza.framework.online.channel.handler.internal;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import brariza.framework.core.component.IMethodMetaData;
import brariza.framework.core.data.Channel;
import brariza.framework.core.data.DataSet;
import brariza.framework.core.data.IChannel;
import brariza.framework.core.data.IDataSet;
import brariza.framework.core.data.IOnlineContext;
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
import brariza.framework.core.file.UploadedFileReference;
import brariza.framework.core.ioc.ComponentRegistry;
import brariza.framework.core.util.BaseUtils;
import brariza.framework.core.util.BrariZaServiceUtil;
import brariza.framework.core.util.StringUtils;
import brariza.framework.online.biz.auth.IWebUserManager;
import brariza.framework.online.channel.core.IRequestContext;
import brariza.framework.online.channel.core.internal.DefaultRequestContext;
import brariza.framework.online.channel.util.WebUtils;

/**
 * RequestDataSet에서 Request data를 전부 추출하여 텍스팅 데이터만 해당 DataSet에
 * 넣어준다. Html form에서 넘어온 데이터는 기본적으로 string 형태의 데이타이기 때문에 
 * 그 이상의 변환은 의미가 없다. 그후에 서비스 형식에 맞게 변환을 하도록 한다.
 * 
 */
public class NewStandardWebHandler extends AbsRequestHandler {

	public NewStandardWebHandler() {
	}

	public IRequestContext getRequestContext(Object readProtocol, Object writeProtocol) {

		HttpServletRequest request = toHttpServletRequest(readProtocol);
		HttpServletResponse response = toHttpServletResponse(writeProtocol);

		IOnlineContext onlineCtx = createOnlineContext(request);
		// StdWebFrontController's error path reads these attributes when this method fails.
		request.setAttribute("brariza.online.context", onlineCtx);
		IDataSet requestData = createRequestData(request, onlineCtx);
		
		// Only when the request carries an "nc_uploaded_file" attribute is its list copied into
		// the online context, under the same key.
		List<UploadedFileReference> uploadFiles = (List<UploadedFileReference>)request.getAttribute("nc_uploaded_file");
		if( uploadFiles != null ){
			onlineCtx.setAttribute("nc_uploaded_file", uploadFiles);
		}

		String commandId = WebUtils.getCommandId(request);

		IRequestContext requestCtx = new DefaultRequestContext(commandId, requestData, onlineCtx, request, response);
		request.setAttribute("brariza.request.context", requestCtx);
		return requestCtx;

	} // end of getRequestContext

	protected IOnlineContext createOnlineContext(HttpServletRequest request) {
		IUserInfo userInfo = createUserInfo(request);
		ITransaction transaction = createTransaction(request);
		IChannel channel = createChannel(request);
		ITerminal terminal = createTerminal(request);
		IRuntimeContext runtimeCtx = createRuntimeContext(request, transaction);

		OnlineContext onlineCtx = new OnlineContext(transaction, userInfo, runtimeCtx, channel, terminal);

		setAttributes(request, onlineCtx);

		return onlineCtx;
	}

	/**
	 * The user manager is looked up in the registry on every request under "nc.biz.IUserManager".
	 */
	protected IUserInfo createUserInfo(HttpServletRequest request) {

		IWebUserManager userManager = (IWebUserManager)ComponentRegistry.lookup("nc.biz.IUserManager");
		return userManager.getUserInfo(request);
	}
	
	protected ITransaction createTransaction(HttpServletRequest request) {
		String enc = BaseUtils.getDefaultEncoding();
		
		// 트랜잭션 ID
		String txId = request.getParameter("nc_trId");
		// The container has already decoded the parameter, so this decodes it a second time:
		// "a%20b" becomes "a b". A missing parameter or a bad escape throws, the exception is
		// swallowed, and txId keeps its previous value.
		try { txId = URLDecoder.decode(txId, enc); } catch (Exception ex) {}
		// The request attribute is read only when the parameter is absent or empty.
		if (StringUtils.isEmpty(txId)) { txId = (String) request.getAttribute("nc_trId"); }
		
		// 리퀘스트 ID
		String reqId = request.getParameter("nc_reqId");
		// Same double decoding and swallowed failure as for the transaction id.
		try { reqId = URLDecoder.decode(reqId, enc); } catch (Exception ex) {}
		if (StringUtils.isEmpty(reqId)) { reqId = (String) request.getAttribute("nc_reqId"); }
		
		// 생성
		if(StringUtils.isEmpty(reqId)) { reqId = generateRequestId(); }
		// The start time is the moment this handler runs.
		ITransaction transaction = new Transaction(reqId, txId, false, new Date());

		return transaction;
	}

	protected IChannel createChannel(HttpServletRequest request) {
		String cid = request.getServerName() + ":" + request.getServerPort();	
				
		// This handler passes 0 as the last channel argument, while the JSON and XML handlers pass
		// 12 and 1.
		IChannel channel = new Channel(cid, request.getRemoteAddr(), 4, 0);

		return channel;
	}

	protected ITerminal createTerminal(HttpServletRequest request) {
		// Fixed ":0" suffix on the client address, and a constant branch code, as in the other
		// handlers.
		String terminalId = request.getRemoteAddr() + ":" + "0";
		String branchCode = "UNDEFINED.";

		int agentType = WebUtils.getUserAgentType(request, 1000);
	
		String agentDetail = request.getHeader("User-Agent");

		ITerminal terminal = new Terminal(terminalId, branchCode, agentType, agentDetail);

		return terminal;
	}

	protected IRuntimeContext createRuntimeContext(HttpServletRequest request, ITransaction transaction) {
		String compId = BrariZaServiceUtil.getComponentId(transaction.getTxId());
		String methodId = BrariZaServiceUtil.getMethodId(transaction.getTxId());

		IRuntimeContext runtimeCtx = new RuntimeContext(compId, methodId);

		IMethodMetaData methodMeta = BrariZaServiceUtil.getMethodMetaData(transaction.getTxId());
		if (methodMeta != null) request.setAttribute("brariza.method.metadata", methodMeta);

		return runtimeCtx;
	}

	/**
	 * Intentionally empty: form requests carry no attribute section. Subclasses may override this
	 * to fill attributes.
	 */
	protected void setAttributes(HttpServletRequest request, OnlineContext onlineCtx) {
	}

	/**
	 * HttpServletRequest에 있는 Http parameter들 중 텍스트 데이터들을 리퀘스트 데이터셋에 저장한다.
	 * 1. nc_recordSet 파라미터 이름 리스트를 추출한다.
	 * 2. 해당 파라미터에서 레코드셋 이름 리스트를 모두 추출하여 nc_recordSet 안에 들어있는 값들을 레코드셋으로 만든다.
	 * 2-2. 2번 안에서는 레코드셋 이름을 가진 값을 통해 레코드셋 컬럼 리스트를 추출해내는 작업 역시 포함된다.
	 * 3. 레코드셋을 위에서 다 추출해 낸 후에는 남은 리퀘스트 파라미터를 DataSet 필드로 저장한다.
	 * 
	 * 1) 체크박스(같은이름으로 값이 다수 들어와야 할 때)인 경우 배열로 전달한다.
	 * 2) 레코드셋 - HTML 테이블인 경우 컬럼형태로 들어가도록 한다.
	 * 3) 기타 Normal 파라미터.
	 */
	protected IDataSet createRequestData(HttpServletRequest request, IOnlineContext onlineCtx) {
		// A mutable copy of the parameter names. Every name that is consumed is removed, so only
		// the names left over become plain fields.
		ArrayList<String> rawNames = new ArrayList<String>();
		Enumeration paramEnums = request.getParameterNames();
		while (paramEnums.hasMoreElements()) {
			rawNames.add((String) paramEnums.nextElement());
		}

		// Internal parameter remove
		rawNames.remove("nc_trId");
		rawNames.remove("nc_target");
		rawNames.remove("nc_fail_target");
		rawNames.remove("nc_reqId");
		
		IDataSet ds = new DataSet();
	
		// Record Set 구문
		String[] recordSetNames = _parsetRecordSetNames(request, rawNames);
		for (int i = 0; i < recordSetNames.length; i++) {
			IRecordSet rSet = _parseRecordSet(recordSetNames[i], request, rawNames);
			if (rSet != null) {
				ds.putRecordSet(rSet);
			}
		}

		// 잔여 필드 구문
		for (int i = 0; i < rawNames.size(); i++) {
			String rawName = (String) rawNames.get(i);
			String[] data = request.getParameterValues(rawName);

			// A single value becomes a plain field. More than one value, as from same-named
			// checkboxes, is stored as an array.
			if (data != null && data.length == 1) {
				ds.putField(rawName, data[0]);
			} else {
				ds.putFieldValues(rawName, data);
			}
		}

		return ds;

	}

	/**
	 * Parameter에 nc_recordSet이 있는지 확인하고 RecordSet의 이름이 있다면 배열로 반환한다.
	 * 
	 * @param request
	 * @return
	 */
	private String[] _parsetRecordSetNames(HttpServletRequest request, ArrayList<String> rawNames) {
		// "nc_recordSet" may repeat, and each value is a comma list. For example
		// "nc_recordSet=a,b&nc_recordSet=c" gives [a, b, c]. Duplicate names are kept.
		String[] metaData = request.getParameterValues("nc_recordSet");
		
		ArrayList<String> list = new ArrayList<String>();
		// Without "nc_recordSet" an empty array is returned and no record sets are built.
		if (metaData == null) { return new String[] {}; }
		for( int i = 0; i < metaData.length; i++ ){
			String [] names = StringUtils.tokenizeToStringArray(metaData[i],",");
			for( int j = 0; j < names.length; j++ ){
				list.add(names[j]);
			}
		}	

		rawNames.remove("nc_recordSet");

		// list -> string[]
		Object [] oResult = list.toArray();
		int cnt = oResult.length;
		String [] sResult = new String[cnt];
		for(int i=0; i<cnt; i++){
			sResult[i] = (String)oResult[i];
		}
		
		return sResult;
	}

	/**
	 * 주어진 RecordSet의 이름, 컬럼의 리스트에 해당하는 레코드셋을 만들어 반환한다.
	 * 
	 * @param recordSetName : RecordSet의 명칭
	 * @param request
	 * @param rawNames
	 * @return
	 */
	private IRecordSet _parseRecordSet(String recordSetName, HttpServletRequest request, ArrayList<String> rawNames) {
		
		// The parameter named after the record set holds its column list. Each column is itself a
		// parameter whose values are the rows. For example, grid=id,name&id=1&id=2&name=x&name=y
		// gives columns id [1, 2] and name [x, y].
		String headerMetaData = request.getParameter(recordSetName);
		// A listed name without its own parameter yields no record set, and the caller skips it.
		if( headerMetaData == null ) return null;

		rawNames.remove(recordSetName);
		IRecordSet rSet = new RecordSet(recordSetName);

		String[] headerNames = StringUtils.tokenizeToStringArray(headerMetaData,",");		
		// An empty column list still yields an empty record set, which the caller adds.
		if(headerNames.length == 0) return rSet;
				
		for (int i = 0; i < headerNames.length; i++) {
			String[] data = request.getParameterValues(headerNames[i]);
			// Columns with no matching parameter are left out. Columns of unequal length are
			// passed on as they are.
			if (data == null) {
				// 전달 받은 리퀘스트 파라미터가 없음
				continue;
			}
	
			// Column parameters are consumed here, so they do not also appear as plain fields.
			rawNames.remove(headerNames[i]);
			rSet.addColumnData(new RecordHeader(headerNames[i]), data);
		}
	
		return rSet;
	}

}
