/*
 * Turns the response business data into a fixed-length byte message and writes it to the HTTP
 * response as raw bytes. render first copies the method metadata request attribute and the
 * transaction ID into the online context. It then has the injected IFrontDataTransformer build the
 * bytes, logs them as hex when transform debug logging is on, and passes them to the optional
 * front data log. Finally it writes them out. Any exception raised in those steps goes through
 * handleException, which always rethrows it as a RenderException.
 */
package brariza.framework.online.channel.web;

import java.io.IOException;
import java.io.OutputStream;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import brariza.framework.core.Constants;
import brariza.framework.core.data.IOnlineContext;
import brariza.framework.core.data.ITransaction;
import brariza.framework.core.data.IValueObject;
import brariza.framework.core.log.LogManager;
import brariza.framework.core.prototype.IMessageCoded;
import brariza.framework.core.service.front.IFrontDataLog;
import brariza.framework.core.service.front.IFrontDataTransformer;
import brariza.framework.core.transform.FlatUtil;
import brariza.framework.core.util.ByteArrayWrap;
import brariza.framework.online.channel.core.IRequestContext;
import brariza.framework.online.channel.core.IResponseContext;
import brariza.framework.online.channel.core.IView;
import brariza.framework.online.channel.core.RenderException;

import org.apache.commons.logging.Log;

/**
 * 고정길이 포맷의 응답 결과를 생성하는 View 컴포넌트
 */
public class NewStandardFlatView implements IView {
	protected Log logger = LogManager.getFwkLog();
	protected Log transformLogger = LogManager.getTransformLogger();

	protected IFrontDataLog frontLog;
	/**
	 * Has to be injected before render is called. Otherwise createResponseData fails with a
	 * NullPointerException, which ends up as a RenderException with code SKFS1010.
	 */
	protected IFrontDataTransformer frontDataTransformer;

	public void setFrontDataTransformer(IFrontDataTransformer frontDataTransformer) {
		this.frontDataTransformer = frontDataTransformer;
	}

	public void setFrontDataLog(IFrontDataLog frontLog) {
		this.frontLog = frontLog;
	}

	public void init() {
	}

	public void destroy() {
	}

	public void render(IRequestContext requestCtx, IResponseContext responseCtx) throws RenderException {

		// These casts run before the try block. A protocol object that is not a servlet request or
		// response raises ClassCastException directly instead of a RenderException.
		HttpServletRequest request = (HttpServletRequest)responseCtx.getReadProtocol();
		HttpServletResponse response = (HttpServletResponse)responseCtx.getWriteProtocol();

		try {
			// FlatTransformer 는 본문 레이아웃을, 헤더 파서는 거래 ID 를 온라인 컨텍스트 속성에서 읽는다
			IOnlineContext onlineCtx = responseCtx.getOnlineContext();
			onlineCtx.setAttribute("brariza.method.metadata", request.getAttribute("brariza.method.metadata"));
			onlineCtx.setAttribute(Constants.TRANSACTION_ID, onlineCtx.getTransaction().getTxId());

			ByteArrayWrap responseRawBA = createResponseData(responseCtx.getBizData(), responseCtx.getOnlineContext());

			if(logger.isDebugEnabled()){
				logger.debug("\n==================== Response Attributes ====================\n" + responseCtx.getOnlineContext().getAttributesAll());
			}

			if(transformLogger.isDebugEnabled()) {
				transformLogger.debug(FlatUtil.printBytesDataToHex(responseRawBA, "Response Data"));
			}

			if(frontLog != null) {
				// The elapsed time is the transaction start subtracted from now, in milliseconds.
				// For example, a start of 1000 and an end of 1250 logs 250.
				long endTime = System.currentTimeMillis();
				ITransaction tran = responseCtx.getOnlineContext().getTransaction();
				frontLog.logResponse("WEB", tran.getTxId(), tran.getRequestId(), endTime, endTime - tran.getStartTime().getTime(), responseRawBA);
			}

			writeResponseData(response, responseRawBA);

		} catch (Exception e) {
			handleException(e);
		}
	}

	protected ByteArrayWrap createResponseData(IValueObject responseData, IOnlineContext onlineCtx) {
		return frontDataTransformer.transformValueObjectToResponse(onlineCtx, responseData);
	}

	protected void writeResponseData(HttpServletResponse response, ByteArrayWrap responseRawBA) throws IOException {
		response.setContentType("application/octet-stream");
		// The length is the wrapped slice length, not the backing array length. It must match the
		// offset/length write below, or the client sees a truncated or padded body.
		response.setContentLength(responseRawBA.getLength());

		OutputStream out = response.getOutputStream();
		out.write(responseRawBA.getByteArray(), responseRawBA.getOffset(), responseRawBA.getLength());
		// Only flushes the stream and leaves closing it to the servlet container.
		out.flush();
	}

	protected void handleException(Throwable e) throws RenderException {
		if(logger.isErrorEnabled()){
			logger.error("Exception on writing response data.", e);
		}

		// Exceptions that carry a message code keep their own ID and parameters. Any other
		// exception becomes SKFS1010 with "FLAT" and its localized message as parameters.
		if (e instanceof IMessageCoded) {
			IMessageCoded em = (IMessageCoded)e;
			throw new RenderException(em.getMessageId(), em.getMessageParams(), e);
		} else {
			throw new RenderException("SKFS1010", new String[]{"FLAT", e.getLocalizedMessage()}, e);
		}
	}

	public String toString() {
		return "IView::" + getClass().getName();
	}
}
