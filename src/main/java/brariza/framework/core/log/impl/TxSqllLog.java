/*
 * Records each SQL run inside an online transaction as one bracketed info line to the __sqltxlog
 * logger. It takes the request id from the context's transaction and the component, biz unit and
 * method ids from its runtime context, and returns early when disabled or when that logger's info
 * level is off.
 */
package brariza.framework.core.log.impl;

import brariza.framework.core.data.IOnlineContext;
import brariza.framework.core.data.IRuntimeContext;
import brariza.framework.core.log.ITxSqlLog;
import brariza.framework.core.util.BaseUtils;

import org.apache.commons.lang.time.FastDateFormat;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 거래 중 실행된 SQL 을 거래 정보와 함께 기록하는 로깅기. 기록된 줄은 SqlLogBatch 가 읽는다.
 * 
 * @see ITxSqlLog
 */
public class TxSqllLog extends AbsLog implements ITxSqlLog {
	private final static String LOGGER_CATEGORY_NAME = "__sqltxlog";

	/**
	 * Same 17-digit millisecond format as SqlLog, in the JVM default time zone.
	 */
	private static final FastDateFormat DATE_FORMAT = FastDateFormat.getInstance("yyyyMMddHHmmssSSS");

	protected Log log = null;

	public TxSqllLog() {
		super();
	}

	public TxSqllLog(boolean isEnabled) {
		super(isEnabled);
	}

	public Class getId() {
		return ITxSqlLog.class;
	}

	/*
	 * 한 줄은 [인스턴스]_[요청 ID]_[시작시간]_[컴포넌트]_[비즈유닛]_[메소드]_[SQL ID]_[종료시간]_[SQL] 이다.
	 */
	public void log(IOnlineContext onlineCtx, String sqlId, long startTime, long endTime, String sqlInfo) {
		if (!isEnabled())
			return;

		if (log == null) {
			log = LogFactory.getLog(LOGGER_CATEGORY_NAME);
		}

		if (!log.isInfoEnabled()) {
			return;
		}

		// The context is read only after the enabled checks, so a null context fails only when a
		// line would actually be written.
		IRuntimeContext rtCtx = onlineCtx.getRuntimeContext();
		String[] elements = {
			BaseUtils.getCurrentWasInstanceId(), onlineCtx.getTransaction().getRequestId(), DATE_FORMAT.format(startTime),
			rtCtx.getComponentId(), rtCtx.getBizUnitId(), rtCtx.getMethodId(), sqlId, DATE_FORMAT.format(endTime), sqlInfo
		};

		// Brackets each element and joins them with underscores, with no trailing separator: nine
		// values a to i give [a]_[b]_...]_[i]; null values print as null.
		StringBuffer buf = new StringBuffer();
		for (int i = 0; i < elements.length; i++) {
			buf.append('[').append(elements[i]).append(']');
			if (i < elements.length - 1) {
				buf.append("_");
			}
		}

		log.info(buf.toString());
	}
}
