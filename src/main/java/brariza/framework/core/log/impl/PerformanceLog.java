/*
 * Writes one info line per timed call to the __performancelog logger, returning early when this
 * log is disabled or that logger's info level is off; getId makes AuditManager file it under
 * IPerformanceLog.
 */
package brariza.framework.core.log.impl;

import brariza.framework.core.log.IPerformanceLog;
import brariza.framework.core.log.PerformanceLogCategory;
import brariza.framework.core.util.BaseUtils;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 수행 시간을 기록하는 로깅기
 * 
 * @see IPerformanceLog
 */
public class PerformanceLog extends AbsLog implements IPerformanceLog {
	private final static String LOGGER_CATEGORY_NAME = "__performancelog";

	protected Log log = null;

	public PerformanceLog() {
		super();
	}

	public PerformanceLog(boolean isEnabled) {
		super(isEnabled);
	}

	public Class getId() {
		return IPerformanceLog.class;
	}

	/*
	 * 한 줄은 [인스턴스]_[요청 ID]_[서비스 ID]_[구분]_[메소드]_[수행시간(ms)] 이다.
	 */
	public void log(String requestId, String serviceId, PerformanceLogCategory category, String methodName, long elapsedTime) {
		if (!isEnabled())
			return;

		// Looked up lazily on the first enabled call, so a disabled log never touches LogFactory.
		if (log == null) {
			log = LogFactory.getLog(LOGGER_CATEGORY_NAME);
		}

		if (!log.isInfoEnabled()) {
			return;
		}

		// Example: instance W1, request R9, service S, category DAO, method find and 12 ms give
		// [W1]_[R9]_[S]_[DAO]_[find]_[12].
		log.info("[" + BaseUtils.getCurrentWasInstanceId() + "]_[" + requestId + "]_[" + serviceId + "]_[" + category
				+ "]_[" + methodName + "]_[" + elapsedTime + "]");
	}
}
