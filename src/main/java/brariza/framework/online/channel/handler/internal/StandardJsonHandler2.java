/*
 * Builds a request context for a web request whose body is one JSON object. getRequestContext
 * checks both protocol objects, reads and decodes the whole body, and parses it. It then builds
 * the user info, transaction, channel, terminal and runtime context and joins them into an online
 * context. It copies the JSON attributes onto that context, passes the raw bytes to an optional
 * front log, and builds the data set. The transaction is read from the JSON first, because the
 * runtime context takes its component and method ids from the transaction id. Any exception thrown
 * inside that sequence is logged with the raw body and rethrown as a framework runtime exception.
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
import brariza.framework.core.log.LogManager;
import brariza.framework.core.prototype.IMessageCoded;
import brariza.framework.core.service.front.IFrontDataLog;
import brariza.framework.core.util.ByteArrayWrap;
import brariza.framework.core.util.BrariZaServiceUtil;
import brariza.framework.online.biz.auth.IWebUserManager;
import brariza.framework.online.channel.core.IRequestContext;
import brariza.framework.online.channel.core.internal.DefaultRequestContext;
import brariza.framework.online.channel.util.WebUtils;

import org.apache.commons.io.IOUtils;
import org.apache.commons.logging.Log;

/**
 * 웹 환경에서 요청을 처리하기 위한 메시지 핸들러이다. 웹 환경에서 채널(Channel)에만 의존하는 표준 처리를 정의한다.
 */
public class StandardJsonHandler2 extends AbsRequestHandler {

	/**
	 * Framework log, used for protocol type errors and the data set dump; the raw body and the
	 * attributes go to transformLogger instead.
	 */
	private Log logger = LogManager.getFwkLog();

	/**
	 * One processor per handler instance, shared by getTransaction, setAttributes and
	 * getRequestData for every request this handler serves.
	 */
	private JsonProcessor jSonProc = new JsonProcessor();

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

	protected Log transformLogger = LogManager.getTransformLogger();

	/**
	 * Optional; while it is null, the request logging step in getRequestContext is skipped.
	 */
	protected IFrontDataLog frontLog;

	public void setFrontDataLog(IFrontDataLog frontLog) {
		this.frontLog = frontLog;
	}

	/**
	 * {@inheritDoc} 메소드 선언에 대한 자세한 설명은 {@link IRequestHandler } 를 참고한다.
	 */
	public IRequestContext getRequestContext(Object readProtocol, Object writeProtocol) {
		if (!(readProtocol instanceof HttpServletRequest)) {
			if (this.logger.isErrorEnabled()) {
				this.logger.error("Read protocol interface type is't HttpServletRequest");
			}
			throw new RuntimeException("Read Protocol interface isn't HttpServletRequest.");
		}

		if (!(writeProtocol instanceof HttpServletResponse)) {
			if (this.logger.isErrorEnabled()) {
				this.logger.error("Write protocol interface type is't HttpServletResponse");
			}
			throw new RuntimeException("Write Protocol interface isn't HttpServletResponse.");
		}

		HttpServletRequest request = (HttpServletRequest) readProtocol;
		HttpServletResponse response = (HttpServletResponse) writeProtocol;
		ByteArrayWrap requestRawBA = null;

		try {
			// Drains the entire input stream into memory, so the body cannot be read again later;
			// the same bytes are reused for the front log and the error message.
			requestRawBA = new ByteArrayWrap(IOUtils.toByteArray(request.getInputStream()));
			String encoding = request.getCharacterEncoding();
			// Falls back to UTF-8 when the request declares no character encoding.
			String rawString = new String(requestRawBA.getByteArray(), encoding == null ? "UTF-8" : encoding);

			if (this.transformLogger.isDebugEnabled()) {
				this.transformLogger.debug(rawString);
			}

			// The decoded body must parse as a single JSON object; anything else throws here and
			// is converted in the catch block.
			JSONObject json = JSONObject.fromObject(rawString);

			IUserInfo userInfo = getUserInfo(request);
			// The transaction comes only from the JSON; getRuntimeContext below relies on its tx
			// id, so this call must stay before it.
			ITransaction transaction = getTransaction(json, userInfo);
			IChannel channel = getChannel(request);
			ITerminal terminal = getTerminal(request);
			IRuntimeContext runtimeCtx = getRuntimeContext(request, transaction);
			IOnlineContext onlineCtx = new OnlineContext(transaction, userInfo, runtimeCtx, channel, terminal);
			// Runs after the online context exists; when the processor finds no attributes, the
			// context is left unchanged.
			setAttributes(json, onlineCtx);

			if (this.transformLogger.isDebugEnabled()) {
				this.transformLogger.debug("\n==================== Request Attributes ====================\n"
						+ onlineCtx.getAttributesAll());
			}

			if (null != this.frontLog) {
				// Sends the channel label "WEB", the tx id, the request id, the start time in
				// milliseconds and the untouched raw bytes.
				this.frontLog.logRequest("WEB", transaction.getTxId(), transaction.getRequestId(), transaction.getStartTime()
						.getTime(), requestRawBA, null);
			}

			IDataSet requestData = getRequestData(json, transaction);

			if (this.logger.isDebugEnabled()) {
				this.logger.debug("\n==================== Request DataSet===================\n" + requestData);
			}

			String commandId = WebUtils.getCommandId(request);
			return new DefaultRequestContext(commandId, requestData, onlineCtx, request, response);
		}
		catch (Exception e) {
			if (this.transformLogger.isErrorEnabled()) {
				this.transformLogger.error(
						"Request data parse failed."
								+ (requestRawBA == null ? "" : "\n" + new String(requestRawBA.getByteArray())), e);
			}

			// BaseRuntimeException passes through unchanged; message-coded exceptions keep their
			// message id and parameters; all others are wrapped under code SKFS1048 with the
			// exception text and this class name.
			if (e instanceof BaseRuntimeException) {
				throw (BaseRuntimeException) e;
			}
			else if (e instanceof IMessageCoded) {
				IMessageCoded em = (IMessageCoded) e;
				throw new SystemRuntimeException(em.getMessageId(), em.getMessageParams(), e);
			}
			else {
				throw new SystemRuntimeException("SKFS1048", new String[] { e.toString(), getClass().getName() }, e);
			}
		}

	}

	protected ITransaction getTransaction(JSONObject json, IUserInfo userInfo) {
		return this.jSonProc.getRequestTransaction(json);
	}

	protected IRuntimeContext getRuntimeContext(HttpServletRequest request, ITransaction transaction) {
		// Splits one tx id into component and method ids through BrariZaServiceUtil, so both
		// values always come from the same id.
		String txId = transaction.getTxId();
		String compId = BrariZaServiceUtil.getComponentId(txId);
		String methodId = BrariZaServiceUtil.getMethodId(txId);
		return new RuntimeContext(compId, methodId);
	}

	protected IChannel getChannel(HttpServletRequest request) {
		String cid = request.getServerName() + ":" + request.getServerPort(); // Web Server Host
		// Uses the client host as reported by the container rather than the IP address; the server
		// name and port form the channel id, for example "web01:8080".
		String pid = request.getRemoteHost(); // Client Host
		IChannel channel = new Channel(cid, pid, 4, 12);
		return channel;
	}

	protected ITerminal getTerminal(HttpServletRequest request) {
		String terminalId = request.getRemoteAddr() + ":0"; // Client IP address:0
		String branchCode = "UNDEFINED.";
		// 1000 means user agent constant value of normal PC browser
		int agentType = WebUtils.getUserAgentType(request, this.passingIfUndefinedAgent ? 1000 : -1);
		String agentDetail = request.getHeader("User-Agent");

		// WebUtils.getUserAgentType receives 1000 as its default when passingIfUndefinedAgent is
		// true, otherwise -1. A -1 result aborts context creation, and the User-Agent header
		// appears in the message.
		if (agentType == -1) {
			throw new RuntimeException("User Agent(" + agentDetail + ") is undefined...");
		}

		return new Terminal(terminalId, branchCode, agentType);
	}

	protected IUserInfo getUserInfo(HttpServletRequest request) {
		// The user manager is looked up in the registry on every call under the key
		// "nc.biz.IUserManager".
		IWebUserManager userManager = (IWebUserManager) ComponentRegistry.lookup("nc.biz.IUserManager");

		return userManager.getUserInfo(request);
	}

	protected void setAttributes(JSONObject json, IOnlineContext onlineCtx) {
		Map attrs = this.jSonProc.getAttributes(json);

		if (null != attrs) {
			onlineCtx.setAttributesAll(attrs);
		}
	}

	protected IDataSet getRequestData(JSONObject json, ITransaction transaction) {
		// The processor builds the data set from the JSON, given the transaction id; the result is
		// cast to IDataSet.
		return (IDataSet) this.jSonProc.getRequestDataSet(json, transaction.getTxId());
	}

	/**
	 * {@inheritDoc} 메소드 선언에 대한 자세한 설명은 {@link IRequestHandler } 를 참고한다.
	 */
	@Override
	public String toString() {
		return "IRequestHandler::" + this.getClass().getName() + " - " + getDescription();
	}
}
