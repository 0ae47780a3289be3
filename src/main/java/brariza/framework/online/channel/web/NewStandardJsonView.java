/*
 * Builds a JSON response from the business data and the online context attributes, then writes it
 * as text with caching disabled. render gets a JSONObject from JsonProcessor, serializes it once,
 * and uses that single string for the debug log, the optional front data log and the response
 * body, so all three match. Attributes whose keys begin or end with "__" are kept out of the JSON.
 * Failures anywhere in render are logged and rethrown as RenderException.
 */
package brariza.framework.online.channel.web;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONObject;

import brariza.framework.core.data.IOnlineContext;
import brariza.framework.core.data.ITransaction;
import brariza.framework.core.data.IValueObject;
import brariza.framework.core.data.json.JsonProcessor;
import brariza.framework.core.log.LogManager;
import brariza.framework.core.prototype.IMessageCoded;
import brariza.framework.core.service.front.IFrontDataLog;
import brariza.framework.core.util.ByteArrayWrap;
import brariza.framework.online.channel.core.IRequestContext;
import brariza.framework.online.channel.core.IResponseContext;
import brariza.framework.online.channel.core.IView;
import brariza.framework.online.channel.core.RenderException;

import org.apache.commons.logging.Log;

/**
 * JSON 포맷의 응답 결과를 생성하는 View 컴포넌트
 */
public class NewStandardJsonView implements IView {

	/**
	 * Sets the charset in the Content-Type header. It also decides how the string is turned into
	 * bytes for the front data log. An unsupported name makes getBytes throw, and that is reported
	 * as a RenderException.
	 */
	protected String encoding = "UTF-8";
	protected Log logger = LogManager.getFwkLog();
	protected Log transformLogger = LogManager.getTransformLogger();

	protected IFrontDataLog frontLog;

	protected JsonProcessor jsonProcessor = new JsonProcessor();

	public String getEncoding() {
		return encoding;
	}

	public void setEncoding(String encoding) {
		this.encoding = encoding;
	}

	public void setFrontDataLog(IFrontDataLog frontLog) {
		this.frontLog = frontLog;
	}

	public void render(IRequestContext requestCtx, IResponseContext responseCtx) throws RenderException {

		HttpServletRequest request = (HttpServletRequest)responseCtx.getReadProtocol();
		HttpServletResponse response = (HttpServletResponse)responseCtx.getWriteProtocol();

		try {

			JSONObject responseJson = createResponseJSONObject(responseCtx.getBizData(), responseCtx.getOnlineContext());

			// Serialized once so the logged text and the written body are identical.
			String rawString = responseJson.toString();
			if (transformLogger.isDebugEnabled()) {
				transformLogger.debug("Response Data\n"+rawString);
			}

			if(frontLog != null) {
				long endTime = System.currentTimeMillis();
				ITransaction tran = responseCtx.getOnlineContext().getTransaction();
				// Here endTime minus the start time gives elapsed milliseconds, so a start of 1000
				// and an end of 1250 logs 250.
				frontLog.logResponse("WEB", tran.getTxId(), tran.getRequestId(), endTime, endTime - tran.getStartTime().getTime(), new ByteArrayWrap(rawString.getBytes(encoding)));
			}

			writeResponseData(response, rawString);

		} catch (Exception e) {
			handleException(e);
		}
	}

	protected JSONObject createResponseJSONObject(IValueObject responseData, IOnlineContext onlineCtx){
		return jsonProcessor.getResponseJson(responseData, onlineCtx, createResponseAttributes(onlineCtx));
	}

	/**
	 * The raw map from getAttributesAll is cast to typed entries, which is why the unchecked
	 * warning is suppressed.
	 */
	@SuppressWarnings("unchecked")
	protected Map<?, ?> createResponseAttributes(IOnlineContext onlineCtx){
		Map<String, Object> map = new HashMap<String, Object>();

		// A null attribute map gives an empty map, not an error.
		Map<String, Object> tmp = onlineCtx.getAttributesAll();
		if(tmp != null){
			Iterator<Entry<String, Object>> iter = (Iterator<Entry<String, Object>>)tmp.entrySet().iterator();
			while(iter.hasNext()){
				Entry<String, Object> entry = iter.next();
				// A key is copied only if it neither starts nor ends with "__". For example,
				// "txId" is kept, while "__ctx" and "meta__" are dropped.
				if(!entry.getKey().startsWith("__") && !entry.getKey().endsWith("__")){
					map.put(entry.getKey(), entry.getValue());
				}
			}
		}
		return map;
	}

	protected void handleException(Throwable t) throws RenderException {
		if(logger.isErrorEnabled()){
			logger.error("Exception on writing response data.", t);
		}

		if (t instanceof IMessageCoded) {
			IMessageCoded em = (IMessageCoded)t;
			throw new RenderException(em.getMessageId(), em.getMessageParams(), t);
		} else {
			// Exceptions without a message code become SKFS1010 with "JSON" and the localized
			// message as parameters.
			throw new RenderException("SKFS1010", new String[]{"JSON", t.getLocalizedMessage()}, t);
		}
	}

	protected void writeResponseData(HttpServletResponse response, String rawString) throws IOException {
		// The charset is set before getWriter is called, so the writer encodes with it.
		response.setContentType("application/json;charset=" + getEncoding());
		response.setHeader("Pragma", "no-cache");
		response.setHeader("Cache-Control", "no-cache");
		// An Expires date of 0 is the epoch, so the response counts as already expired for caches.
		response.setDateHeader("Expires", 0);

		PrintWriter out = response.getWriter();
		out.write(rawString);
		// Closing the writer commits the response, so nothing can be written after this method
		// returns.
		out.close();
	}

	public String toString() {
		return "IView::" + this.getClass().getName();
	}
}
