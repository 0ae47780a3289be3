/*
 * Writes error records to the "__errorlog" commons-logging category at info level, one line per
 * error. logBizEx takes any Throwable and log takes a message ID with parameters. logBaseException
 * and logBaseRuntimeException take framework exceptions that carry their own message ID,
 * parameters and inner cause. All of them return early when isEnabled() from AbsLog is false, and
 * they share one Log field created on first use. logBizEx puts underscores between its bracketed
 * fields, while the other methods write the brackets back to back.
 */
package brariza.framework.core.log.impl;

import java.util.Locale;

import brariza.framework.core.data.IOnlineContext;
import brariza.framework.core.exception.BaseException;
import brariza.framework.core.exception.BaseRuntimeException;
import brariza.framework.core.exception.FwkException;
import brariza.framework.core.log.ErrorLogCategory;
import brariza.framework.core.log.IErrorLog;
import brariza.framework.core.util.BaseUtils;
import brariza.framework.core.util.ExceptionUtil;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 
 * 에러 정보를 정형화된 형식으로 기록하는 로깅기
 *      
 * @see IErrorLog
 */
public class ErrorLog extends AbsLog implements IErrorLog {
	private final static String LOGGER_CATEGORY_NAME = "__errorlog";
	
	/**
	 * Shared by every method and created on the first enabled call of any of them.
	 */
	protected Log log = null;

	public ErrorLog() {
		super();
	}

	public ErrorLog(boolean isEnabled) {
		super(isEnabled);
	}

	public Class getId() {
		return IErrorLog.class;
	}

	/*
	 * 업무 예외를 기록함. BaseException, FwkException 은 메시지 ID로 메시지를 조회하여 기록한다.
	 * @param oc
	 * @param problemCategory
	 * @param problemId
	 * @param e
	 */
	public void logBizEx(IOnlineContext oc, ErrorLogCategory problemCategory, String problemId, 
					  Throwable e) {
		if(!isEnabled())
			return;

		if (log == null) {
			log = LogFactory.getLog(LOGGER_CATEGORY_NAME);
		}

		// For BaseException and FwkException, the exception message is treated as a message ID and
		// resolved in the user's locale for the sixth field; any other Throwable repeats its raw
		// message there. The context is read directly, so there is no NO_TX_ID substitution here.
		log.info("["+
				 oc.getTransaction().getTxId()+"]_["+
				 oc.getTransaction().getRequestId()+"]_["+
				 e.getMessage() + "]_["+
				 problemCategory.toString()+"]_["+
				 problemId+"]_["+
				 ((e instanceof BaseException || e instanceof FwkException)
				  ? BaseUtils.getMessage(e.getMessage(), oc.getUserInfo().getLocale())
				  : e.getMessage()) +"]_["+
				 ExceptionUtil.toString(e)+"]");
	}

	public void log(IOnlineContext onlineCtx,
	                String messageId,
	                String[] params,
	                ErrorLogCategory problemCategory,
	                String problemId,
	                Throwable th) {
		if(!isEnabled())
			return;

		if (log == null) {
			log = LogFactory.getLog(LOGGER_CATEGORY_NAME);
		}

		// Skips resolving the message and building the line when info is off; the
		// exception-specific methods below do not make this check.
		if (!log.isInfoEnabled()) {
			return;
		}

		// Messages here resolve in the default locale, not in the user's locale as they do in
		// logBizEx.
		Locale locale = BaseUtils.getDefaultLocale();
		String txId = null;
		String requestId = null;
		
		// Without a context the IDs become "NO_TX_ID" and "NO_REQ_ID", so the line keeps all seven
		// fields.
		if (onlineCtx != null) {
			txId = onlineCtx.getTransaction().getTxId();
			requestId = onlineCtx.getTransaction().getRequestId();
		} else {
			txId =  "NO_TX_ID";
			requestId = "NO_REQ_ID";
		}

		String result = BaseUtils.getMessage(messageId, locale, params);

		StringBuffer buf = new StringBuffer();
		// For example, txId "T1", requestId "R1" and messageId "E01" give a line that starts
		// "[T1][R1][E01]", followed by the category, the problem ID, the resolved text and the
		// trace.
		buf.append("["+txId+"]")
		   .append("["+requestId+"]")
		   .append("["+messageId+"]")
		   .append("["+problemCategory.toString()+"]")
		   .append("["+problemId+"]")
		   .append("["+result+"]")
		   .append("["+ExceptionUtil.toString(th)+"]");
						
		log.info(buf.toString());
	}
	
	public void logBaseException(IOnlineContext onlineCtx, ErrorLogCategory problemCategory, String problemId,
			BaseException baseEx) {
		
		if(!isEnabled())
			return;
		
		if (log == null) {
			log = LogFactory.getLog(LOGGER_CATEGORY_NAME);
		}

		Locale locale = BaseUtils.getDefaultLocale();
		String txId = null;
		String requestId = null;
		if (onlineCtx != null) {
			txId = onlineCtx.getTransaction().getTxId();
			requestId = onlineCtx.getTransaction().getRequestId();
		} else {
			txId = "NO_TX_ID";
			requestId = "NO_REQ_ID";
		} 
		
		
		
		// The message ID and parameters come from the exception itself, so the third field
		// (getMessage()) and the sixth (the resolved text) can differ.
		String result = BaseUtils.getMessage(baseEx.getMessageId(), locale, baseEx
				.getMessageParams());
		// When a wrapped cause exists, its trace is logged instead of the exception's own.
		Throwable innerTh = baseEx.getThrowable();
		// innerTh 값이 null이면 baseEx stacktrace값으로 대체함.
		if(innerTh == null)
			innerTh = baseEx;
		
		StringBuffer buf = new StringBuffer();
		
		buf.append("["+txId+"]")
		   .append("["+requestId+"]")
		   .append("["+baseEx.getMessage()+"]")
		   .append("["+problemCategory.toString()+"]")
		   .append("["+problemId+"]")
		   .append("["+result+"]")
		   .append("["+ExceptionUtil.toString(innerTh)+"]");
						
		log.info(buf.toString());
	}
	
	public void logBaseRuntimeException(IOnlineContext onlineCtx, ErrorLogCategory problemCategory,
			String problemId, BaseRuntimeException baseRuntimeEx) {
		
		if(!isEnabled())
			return;
		
		if (log == null) {
			log = LogFactory.getLog(LOGGER_CATEGORY_NAME);
		}

		Locale locale = BaseUtils.getDefaultLocale();
		
		String txId = null;
		String requestId = null;
		if (onlineCtx != null) {
			txId = onlineCtx.getTransaction().getTxId();
			requestId = onlineCtx.getTransaction().getRequestId();
		} else {
			txId = "NO_TX_ID";
			requestId = "NO_REQ_ID";
		} 
		
		
		String message = BaseUtils.getMessage(baseRuntimeEx.getMessageId(), locale,
				baseRuntimeEx.getMessageParams());

		// innerTh 값이 null이면 baseRuntimeEx stacktrace값으로 대체함.
		Throwable innerTh = baseRuntimeEx.getThrowable();
		if(innerTh == null)
			innerTh = baseRuntimeEx;
		
		StringBuffer buf = new StringBuffer();
		// Same seven fields in the same order as logBaseException, built with chained appends.
		buf.append("[").
		   append(txId).
		   append("]").
		   append("[").
		   append(requestId).
		   append("]").
		   append("[").
		   append(baseRuntimeEx.getMessage()).
		   append("]").
		   append("[").
		   append(problemCategory.toString()).
		   append("]").
		   append("[").
		   append(problemId).
		   append("]").
		   append("[").
		   append(message).
		   append("]").
		   append("[").
		   append(ExceptionUtil.toString(innerTh)).
		   append("]");

		log.info(buf.toString());
	}
	
	public void log (IOnlineContext oc,
            String msgId,
            String[] msgParams,
            ErrorLogCategory problemCategory,
            String problemId) {
		if(!isEnabled())
			return;
		
		// Delegates with no throwable. The enabled check is repeated inside the six-argument log.
		log(oc, msgId, msgParams, problemCategory, problemId, null);
	}
}
