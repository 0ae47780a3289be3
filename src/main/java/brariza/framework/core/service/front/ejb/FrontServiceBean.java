/*
 * Processes one fixed-length byte message from start to end. It parses the header from the given
 * slice, builds an online context from it, passes the body through the application controller, and
 * renders the result back to bytes. The transformer and controller are looked up in the component
 * registry on each call, while the data log is used only when it is registered. A bad header or a
 * runtime failure during processing becomes an error result instead of an exception, so a response
 * message is still produced.
 */
package brariza.framework.core.service.front.ejb;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;

import brariza.framework.core.Constants;
import brariza.framework.core.data.Channel;
import brariza.framework.core.data.DataSet;
import brariza.framework.core.data.IChannel;
import brariza.framework.core.data.IOnlineContext;
import brariza.framework.core.data.IValueObject;
import brariza.framework.core.data.OnlineContext;
import brariza.framework.core.data.RuntimeContext;
import brariza.framework.core.data.ITerminal;
import brariza.framework.core.data.Terminal;
import brariza.framework.core.data.Transaction;
import brariza.framework.core.data.user.UserInfo;
import brariza.framework.core.ioc.ComponentRegistry;
import brariza.framework.core.log.LogManager;
import brariza.framework.core.prototype.IMessageCoded;
import brariza.framework.core.service.front.IFrontDataLog;
import brariza.framework.core.service.front.IFrontDataTransformer;
import brariza.framework.core.service.front.IFrontServiceApplicationController;
import brariza.framework.core.util.BrariZaServiceUtil;
import brariza.framework.core.util.ByteArrayWrap;

import org.apache.commons.logging.Log;

/**
 * 전문(byte) 프론트 서비스 빈 (IFrontServiceLocal).
 * 전문 헤더와 본문을 IFrontDataTransformer 로 읽어 IFrontServiceApplicationController 로 서비스를 수행하고,
 * 그 결과를 다시 전문으로 만들어 돌려준다.
 */
public class FrontServiceBean {

	private Log logger = LogManager.getFwkLog();

	public byte[] call(byte[] data, int offset, int length) {
		IFrontDataTransformer transformer = (IFrontDataTransformer) ComponentRegistry.lookup(IFrontDataTransformer.COMPONENT_ID);
		IFrontServiceApplicationController controller = (IFrontServiceApplicationController) ComponentRegistry
				.lookup(IFrontServiceApplicationController.COMPONENT_ID);
		// hasComponent is checked first so a missing data log is not looked up, and a null
		// frontLog skips both request and response logging.
		IFrontDataLog frontLog = ComponentRegistry.hasComponent(IFrontDataLog.COMPONENT_ID) ? (IFrontDataLog) ComponentRegistry
				.lookup(IFrontDataLog.COMPONENT_ID) : null;

		// The stream covers only data[offset] to data[offset+length-1]. Parsing the header
		// advances it, so the body transform continues right after the header bytes.
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(data, offset, length));
		Map header;
		boolean headerRead = true;
		try {
			header = transformer.parseHeader(in);
		} catch (IOException e) {
			logger.error("Invalid flat header.", e);
			// A blank header still lets an online context be built and a response be written.
			// headerRead=false then keeps the unreadable body from being parsed.
			header = transformer.makeBlankHeader();
			headerRead = false;
		}

		IOnlineContext onlineCtx = createOnlineContext(header);
		if (frontLog != null) {
			// The start time logged here comes from the Transaction created in
			// createOnlineContext, and the elapsed time at the end is measured from that same
			// instant.
			frontLog.logRequest("FRONT", onlineCtx.getTransaction().getTxId(), onlineCtx.getTransaction().getRequestId(), onlineCtx
					.getTransaction().getStartTime().getTime(), new ByteArrayWrap(data, offset, length), null);
		}

		IValueObject responseData;
		if (!headerRead) {
			responseData = new DataSet();
			// For an unreadable header the response carries status 0 and message SKFS1048 naming
			// this class.
			responseData.setResultMessage(0, "SKFS1048", new String[] { "Invalid flat header", getClass().getName() }, null);
		} else {
			try {
				IValueObject requestData = transformer.transformRequestToValueObject(onlineCtx, in);
				responseData = controller.handleRequest(onlineCtx, requestData);
			} catch (RuntimeException e) {
				logger.error("Front service failed. txId=" + onlineCtx.getTransaction().getTxId(), e);
				responseData = new DataSet();
				// A message-coded exception keeps its own message id and parameters, while any
				// other exception is reported as SKFS1048 with its toString text.
				if (e instanceof IMessageCoded) {
					IMessageCoded em = (IMessageCoded) e;
					responseData.setResultMessage(0, em.getMessageId(), em.getMessageParams(), e);
				} else {
					responseData.setResultMessage(0, "SKFS1048", new String[] { e.toString(), getClass().getName() }, e);
				}
			}
		}

		ByteArrayWrap response = transformer.transformValueObjectToResponse(onlineCtx, responseData);
		if (frontLog != null) {
			long endTime = System.currentTimeMillis();
			// Elapsed time is endTime minus the transaction start. For example, a start at 1000 ms
			// and an end at 1250 ms logs 250.
			frontLog.logResponse("FRONT", onlineCtx.getTransaction().getTxId(), onlineCtx.getTransaction().getRequestId(), endTime, endTime
					- onlineCtx.getTransaction().getStartTime().getTime(), response);
		}

		// The response wrap may point into a larger buffer at a nonzero offset, so only its range
		// is copied into an array of exactly that length.
		byte[] result = new byte[response.getLength()];
		System.arraycopy(response.getByteArray(), response.getOffset(), result, 0, response.getLength());
		return result;
	}

	/**
	 * 헤더의 거래 ID 로 온라인 컨텍스트를 만들고, 헤더 항목은 속성으로 둔다 (응답 헤더가 다시 쓴다).
	 */
	protected IOnlineContext createOnlineContext(Map header) {
		// For a blank header this transaction ID is an empty string, and the component and method
		// ids of the runtime context are both derived from it.
		String txId = (String) header.get(Constants.TRANSACTION_ID);
		Transaction transaction = new Transaction(txId, false, new Date());
		UserInfo userInfo = new UserInfo();
		userInfo.setLoginId("FRONT");
		OnlineContext onlineCtx = new OnlineContext(transaction, userInfo, new RuntimeContext(BrariZaServiceUtil.getComponentId(txId),
				BrariZaServiceUtil.getMethodId(txId)), new Channel("FRONT", "FRONT", IChannel.PROTOCOL_HTTP, IChannel.MSG_FIXED_LENGTH), new Terminal("FRONT", "UNDEFINED.", ITerminal.AGENT_ETC));
		// Every header entry, including the length entries and the message type, becomes a context
		// attribute so writeHeader can read them back for the response.
		for (Iterator it = header.entrySet().iterator(); it.hasNext();) {
			Map.Entry entry = (Map.Entry) it.next();
			onlineCtx.setAttribute((String) entry.getKey(), entry.getValue());
		}
		return onlineCtx;
	}
}
