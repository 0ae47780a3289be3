/*
 * Writes each executed statement with its request id and start and end times as one info line to
 * the __sqllog logger, registered under ISqlLog. It returns early when this log is disabled or
 * that logger's info level is off.
 */
package brariza.framework.core.log.impl;

import brariza.framework.core.log.ISqlLog;
import brariza.framework.core.log.ISqlLogInfo;
import brariza.framework.core.util.BaseUtils;

import org.apache.commons.lang.time.FastDateFormat;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 실행된 SQL 을 기록하는 로깅기
 * 
 * @see ISqlLog
 */
public class SqlLog extends AbsLog implements ISqlLog {
	private final static String LOGGER_CATEGORY_NAME = "__sqllog";

	/**
	 * Times become 17 digits, from year down to milliseconds, in the JVM default time zone.
	 */
	private static final FastDateFormat DATE_FORMAT = FastDateFormat.getInstance("yyyyMMddHHmmssSSS");

	protected Log log = null;

	public SqlLog() {
		super();
	}

	public SqlLog(boolean isEnabled) {
		super(isEnabled);
	}

	public Class getId() {
		return ISqlLog.class;
	}

	/*
	 * 한 줄은 [인스턴스]_[요청 ID]_[시작시간]_[종료시간]_[전체 쿼리] 이다.
	 */
	public void log(ISqlLogInfo sqlLogInfo, long startTime, long endTime) {
		if (!isEnabled())
			return;

		if (log == null) {
			log = LogFactory.getLog(LOGGER_CATEGORY_NAME);
		}

		if (!log.isInfoEnabled()) {
			return;
		}

		// The full query is inserted unescaped, so a multi-line query spans several log lines.
		log.info("[" + BaseUtils.getCurrentWasInstanceId() + "]_[" + sqlLogInfo.getRequestId() + "]_["
				+ DATE_FORMAT.format(startTime) + "]_[" + DATE_FORMAT.format(endTime) + "]_[" + sqlLogInfo.getFullQuery() + "]");
	}
}
