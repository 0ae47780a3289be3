/*
 * Writes business start, success and failure trace entries, and transaction SQL entries, as
 * ExtendedLogMessage objects. The three business methods take the context's development logger and
 * choose the message by level. With DEBUG on, the value object is added under a request or
 * response label. With only INFO on, just the extra objects are logged. The markers Q, S and F tag
 * start, success and failure.
 */
package brariza.framework.core.log;

import brariza.framework.core.data.IOnlineContext;
import brariza.framework.core.data.IValueObject;
import brariza.framework.core.log.impl.ExtendedLogMessage;

import org.apache.commons.logging.Log;

/**
 * <pre>
 * Brariza 용 Log 에 대한 메서드를 제공한다.
 * </pre>
 * 
 * 
 * 
 */
public class LoggingUtils {
	
	/**
	 * <pre>
	 * 비즈니스 요청 시 로그를 대행하기 위한 메서드.
	 * </pre>
	 * 
	 * @param onlineCtx 개발로그를 가져올 온라인컨텍스트
	 * @param bizDesc 비즈니스 간단 설명
	 * 
	 * @param vo DEBUG 레벨이 활성화된 경우에 로깅
	 * @param messageObjects 로깅이 필요한 일반 정보
	 */
	public static void bizTraceStart(IOnlineContext onlineCtx, String bizDesc, IValueObject vo, Object... messageObjects) {
		// The DEBUG check only chooses the message content; entries are still written at INFO, or
		// at ERROR for failures. When INFO is off nothing is written, not even failures.
		Log log = LogManager.getDevLog(onlineCtx);
		if (log.isDebugEnabled()) {
			log.info(new ExtendedLogMessage("Q", bizDesc, onlineCtx, "requestData =", vo, messageObjects));
		} else if (log.isInfoEnabled()) {
			log.info(new ExtendedLogMessage("Q", bizDesc, onlineCtx, messageObjects));
		}
	}

	public static void bizTraceEndOk(IOnlineContext onlineCtx, String bizDesc, IValueObject vo, Object... messageObjects) {
		Log log = LogManager.getDevLog(onlineCtx);
		if (log.isDebugEnabled()) {
			log.info(new ExtendedLogMessage("S", bizDesc, onlineCtx, "responseData =", vo, messageObjects));
		} else if (log.isInfoEnabled()) {
			log.info(new ExtendedLogMessage("S", bizDesc, onlineCtx, messageObjects));
		}
	}

	public static void bizTraceEndFail(IOnlineContext onlineCtx, String bizDesc, Throwable t, IValueObject vo, Object... messageObjects) {
		Log log = LogManager.getDevLog(onlineCtx);
		if (log.isDebugEnabled()) {
			log.error(new ExtendedLogMessage("F", bizDesc, onlineCtx, "requestData =", vo, messageObjects), t);
		} else if (log.isInfoEnabled()) {
			log.error(new ExtendedLogMessage("F", bizDesc, onlineCtx, messageObjects), t);
		}
	}

	public static void txsql(Log logger, IOnlineContext onlineCtx, long startMillis, long endMillis, String id, String logText) {
		String subType = (onlineCtx == null) ? "" : new StringBuilder().append(onlineCtx.getRuntimeContext().getComponentId()).append('@').append(
				onlineCtx.getRuntimeContext().getBizUnitId()).append('.').append(onlineCtx.getRuntimeContext().getMethodId()).append("()").toString();

		ExtendedLogMessage lm = new ExtendedLogMessage("I", subType, onlineCtx, logText);
		// etm is the elapsed time in milliseconds, so start 1000 and end 1250 give 250. It is -1
		// when either time is zero or negative.
		lm.setAttribute("etm", (startMillis > 0 && endMillis > 0) ? (endMillis - startMillis) : -1L);
		lm.setAttribute("id", id);

		logger.info(lm);
	}

}
