package brariza.framework.online.channel.handler.internal;

import java.util.Date;
import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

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
import brariza.framework.core.util.BrariZaServiceUtil;
import brariza.framework.core.util.StringUtils;
import brariza.framework.online.biz.auth.IWebUserManager;
import brariza.framework.online.channel.core.IRequestContext;
import brariza.framework.online.channel.core.internal.DefaultRequestContext;
import brariza.framework.online.channel.util.WebUtils;

import org.apache.commons.logging.Log;

/**
 * 웹 환경에서 요청을 처리하기 위한 메시지 핸들러이다. 웹 환경에서 채널(Channel)에만 의존하는 표준 처리를 정의한다.
 */
public class StandardJsonHandler extends AbsRequestHandler {

	/**
	 * <pre>
	 * 요청을 처리하기 위한 클라이언트가 지원되지 않는 클라이언트일 경우
	 * 이를 에러로 처리할지, 아니면 Normal한 일반 PC클라이언트로 처리할지를 결정한다. 기본 설정은 true(에러아님)이다. 
	 * 에러로 처리할 경우 RequestContext 객체가 생성되지 못하도록 한다. 
	 * </pre>
	 */
	private boolean passingIfUndefinedAgent = true;

	/**
	 * <pre>
	 * 요청을 처리하기 위한 클라이언트가 지원되지 않는 클라이언트일 경우
	 * 이를 에러로 처리할지, 아니면 Normal한 일반 PC클라이언트로 처리할지를 결정한다. 기본 설정은 true(에러아님)이다. 
	 * 에러로 처리할 경우 RequestContext 객체가 생성되지 못한다. 
	 * </pre>
	 * 
	 * @param passingIfUndefinedAgent 에러 여부
	 */
	public void setPassingIfUndefinedAgent(boolean passingIfUndefinedAgent) {
		this.passingIfUndefinedAgent = passingIfUndefinedAgent;
	}

	/**
	 * {@inheritDoc} 메소드 선언에 대한 자세한 설명은 {@link IRequestHandler } 를 참고한다.
	 */
	public IRequestContext getRequestContext(Object readProtocol, Object writeProtocol) {
		Log logger = LogManager.getFwkLog();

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

		IUserInfo userInfo = getUserInfo(request);
		ITransaction transaction = this.getTransaction(request);
		IChannel channel = this.getChannel(request);
		ITerminal terminal = this.getTerminal(request);
		IRuntimeContext runtimeCtx = this.getRuntimeContext(request, transaction);
		IDataSet dataSet = this.getDataSet(request);
		String commandId = WebUtils.getCommandId(request);

		IOnlineContext onlineCtx = new OnlineContext(transaction, userInfo, runtimeCtx, channel, terminal);
		IRequestContext reqCtx = new DefaultRequestContext(commandId, dataSet, onlineCtx, request, response);

		return reqCtx;
	}

	private IUserInfo getUserInfo(HttpServletRequest request) {
		IWebUserManager userManager = (IWebUserManager) ComponentRegistry.lookup("nc.biz.IUserManager");
		return userManager.getUserInfo(request);
	}

	private ITransaction getTransaction(HttpServletRequest request) {
		// The transaction id comes from the nc_trId parameter and is null when the request lacks
		// it.
		ITransaction transaction = new Transaction(request.getParameter("nc_trId"), false, new Date());
		return transaction;
	}

	private IChannel getChannel(HttpServletRequest request) {
		// The channel id is the server's host and port, e.g. "app01:8080", and the second id is
		// the client's IP address.
		String cid = request.getServerName() + ":" + request.getServerPort(); // Web Server Host
		String pid = request.getRemoteAddr(); // Client IP Address
		IChannel channel = new Channel(cid, pid, 4, 0);
		return channel;
	}

	private ITerminal getTerminal(HttpServletRequest request) {
		String terminalId = request.getRemoteAddr() + ":0"; // Client IP address:0
		String branchCode = "UNDEFINED.";
		// 1000 means user agent constant value of normal PC browser
		int agentType = WebUtils.getUserAgentType(request, this.passingIfUndefinedAgent ? 1000 : -1);
		String agentDetail = request.getHeader("User-Agent");

		// -1 comes back only when passingIfUndefinedAgent is false and the agent is unknown;
		// throwing here stops the request context from being built.
		if (agentType == -1) {
			throw new RuntimeException("User Agent(" + agentDetail + ") is undefined...");
		}

		return new Terminal(terminalId, branchCode, agentType);
	}

	private IRuntimeContext getRuntimeContext(HttpServletRequest request, ITransaction transaction) {
		String txId = transaction.getTxId();
		String compId = BrariZaServiceUtil.getComponentId(txId);
		String methodId = BrariZaServiceUtil.getMethodId(txId);
		return new RuntimeContext(compId, methodId);
	}

	private IDataSet getDataSet(HttpServletRequest request) {
		Log logger = LogManager.getFwkLog();
		if (logger.isDebugEnabled()) {
			logger.debug(getClass().getName() + "::_getDataSet(HttpServletRequest)");
		}

		// 패러미터 목록을 조회한다.
		java.util.ArrayList rawNames = new java.util.ArrayList();
		java.util.Enumeration paramEnums = request.getParameterNames();
		while (paramEnums.hasMoreElements()) {
			rawNames.add((String) paramEnums.nextElement());
		}
		// Reserved control parameters must leave the name list before the field loop below, or
		// they would become fields; pData is parsed separately further down.
		rawNames.remove("nc_trId");
		rawNames.remove("nc_target");
		rawNames.remove("nc_fail_target");
		rawNames.remove("pData");

		IDataSet ds = new DataSet();

		// RecordSet으로 파싱한다.
		String[] recordSetNames = this._parsetRecordSetNames(request, rawNames);
		IRecordSet rSet = null;
		for (int i = 0; i < recordSetNames.length; i++) {
			rSet = this._parseRecordSet(recordSetNames[i], request, rawNames);
			if (rSet != null) {
				ds.putRecordSet(rSet);
			}
		}

		// 나머지는 필드로 파싱한다.
		for (int i = 0; i < rawNames.size(); i++) {
			String rawName = (String) rawNames.get(i);
			String[] data = request.getParameterValues(rawName);
			// A single value becomes a plain field; several values, or none, go in as a value
			// array.
			if (data != null && data.length == 1) {
				ds.putField(rawName, data[0]);
			}
			else {
				ds.putFieldValues(rawName, data);
			}
		}

		String pData = request.getParameter("pData");
		if (pData != null) {
			IRecordSet recordSet = new RecordSet("pData");

			// pData must be a JSON array whose elements are all objects, or the parse below
			// throws; an empty array still yields an empty pData record set.
			JSONArray jsonArr = JSONArray.fromObject(pData);
			JSONObject jsonObj;

			int headSize = 0;

			if (jsonArr.size() > 0) {
				jsonObj = null;
				for (int i = 0; i < jsonArr.size(); i++) {
					jsonObj = (JSONObject) jsonArr.getJSONObject(i);
					if (i == 0) {
						headSize = jsonObj.size();
					}
					Iterator itr = jsonObj.keys();
					IRecord record = recordSet.newRecord();
					String key = null;
					while (itr.hasNext()) {
						key = itr.next().toString();
						// 첫 번째 객체의 키로 헤더를 구성한다.
						if (i == 0) {
							recordSet.addHeader(new RecordHeader(key, key, 12));
						}
						// Every value is stored as its string form, whatever its JSON type.
						record.set(key, jsonObj.get(key) + "");
					}
				}
			}
			ds.putRecordSet(recordSet);
		}

		return ds;
	}

	/**
	 * 요청 정보에서 RecordSet 명만을 파싱한다.
	 * 
	 * @param request HttpServletRequest 객체
	 * @param rawNames 나머지 명칭(RecordSet을 포함하지만 Field들과는 구별이 되지 않는)
	 * @return String[] RecordSet 명
	 */
	private String[] _parsetRecordSetNames(HttpServletRequest request, java.util.ArrayList rawNames) {
		String[] metaData = request.getParameterValues("nc_recordSet");
		java.util.ArrayList list = new java.util.ArrayList();
		// With no nc_recordSet parameter there are no record sets, and every remaining name is
		// treated as a field.
		if (metaData == null) {
			return new String[0];
		}

		String[] names = null;
		for (int i = 0; i < metaData.length; i++) {
			// nc_recordSet may be sent more than once, and each value is comma-separated; e.g.
			// "a,b" and "c" give the names a, b, c.
			names = StringUtils.tokenizeToStringArray(metaData[i], ",");
			for (int j = 0; j < names.length; j++) {
				list.add(names[j]);
			}
		}

		rawNames.remove("nc_recordSet");

		Object[] oResult = (Object[]) list.toArray();
		int cnt = oResult.length;
		String[] sResult = new String[cnt];

		for (int i = 0; i < cnt; i++) {
			sResult[i] = (String) oResult[i];
		}

		return sResult;
	}

	/**
	 * recordSetName이 일치하는 RecordSet 객체를 파싱한다.
	 * 
	 * @param recordSetName 대상 RecordSet 명
	 * @param request HttpRequest 객체
	 * @param rawNames 나머지 명칭(RecordSet을 포함하지만 Field들과는 구별이 되지 않는)
	 * @return IRecordSet 파싱된 RecordSet
	 */
	private IRecordSet _parseRecordSet(String recordSetName, HttpServletRequest request, java.util.ArrayList rawNames) {
		// The parameter named after the record set lists its column names, e.g. list=id,name with
		// id=1&id=2 and name=x&name=y gives two columns of two values each. Null means the set was
		// declared but not sent, and the caller skips it.
		String headerMetaData = request.getParameter(recordSetName);
		if (headerMetaData == null) {
			return null;
		}

		rawNames.remove(recordSetName);

		IRecordSet rSet = new RecordSet(recordSetName);
		String[] headerNames = StringUtils.tokenizeToStringArray(headerMetaData, ",");
		if (headerNames.length == 0) {
			return rSet;
		}

		String[] data = null;
		for (int i = 0; i < headerNames.length; i++) {
			data = request.getParameterValues(headerNames[i]);
			// A listed column with no matching parameter is left out, and its name stays in
			// rawNames.
			if (data != null) {
				rawNames.remove(headerNames[i]);
				rSet.addColumnData(new RecordHeader(headerNames[i]), data);
			}
		}

		return rSet;
	}

	/**
	 * {@inheritDoc} 메소드 선언에 대한 자세한 설명은 {@link IRequestHandler } 를 참고한다.
	 */
	@Override
	public String toString() {
		return "IRequestHandler::" + this.getClass().getName() + " - " + getDescription();
	}
}
