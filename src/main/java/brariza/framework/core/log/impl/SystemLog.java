package brariza.framework.core.log.impl;

import brariza.framework.core.log.ISystemLog;
import brariza.framework.core.util.BaseUtils;
import brariza.framework.core.util.ExceptionUtil;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 서비스의 시스템 정보와 오류를 기록하는 로깅기
 * 
 * @see ISystemLog
 */
public class SystemLog extends AbsLog implements ISystemLog {
	private final static String LOGGER_CATEGORY_NAME = "__systemlog";

	/**
	 * 오류 기록시의 서비스 구분코드
	 */
	private final static String ERROR_TYPE_XD = "99";

	protected Log log = null;

	public SystemLog() {
		super();
	}

	public SystemLog(boolean isEnabled) {
		super(isEnabled);
	}

	public Class getId() {
		return ISystemLog.class;
	}

	/*
	 * 호출자는 (서비스 ID, 서비스 구분코드, 클래스, 메시지) 순으로 넘긴다.
	 * 한 줄은 [인스턴스]_[구분코드]_[서비스 ID]_[클래스]_[메시지] 이다.
	 */
	public void log(String serviceId, String serviceTypeXd, Class sourceClass, String message) {
		if (!isEnabled())
			return;

		if (log == null) {
			log = LogFactory.getLog(LOGGER_CATEGORY_NAME);
		}

		if (!log.isInfoEnabled()) {
			return;
		}

		log.info(toLine(serviceId, serviceTypeXd, sourceClass, message));
	}

	/*
	 * 구분코드 99 로, 메시지 뒤에 예외의 stack trace 를 붙여 기록한다.
	 */
	public void error(String serviceId, Class sourceClass, String message, Throwable th) {
		if (!isEnabled())
			return;

		if (log == null) {
			log = LogFactory.getLog(LOGGER_CATEGORY_NAME);
		}

		if (!log.isErrorEnabled()) {
			return;
		}

		log.error(toLine(serviceId, ERROR_TYPE_XD, sourceClass, message + "\n" + ExceptionUtil.toString(th)));
	}

	private String toLine(String serviceId, String serviceTypeXd, Class sourceClass, String message) {
		return "[" + BaseUtils.getCurrentWasInstanceId() + "]_[" + serviceTypeXd + "]_[" + serviceId + "]_["
				+ sourceClass.getName() + "]_[" + message + "]";
	}
}
