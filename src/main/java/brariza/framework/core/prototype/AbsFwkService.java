/*
 * Base for framework services. Spring passes the bean name to setBeanName, and that name becomes
 * the service ID that init and destroy write into their log lines.
 */
package brariza.framework.core.prototype;

import brariza.framework.core.log.LogManager;

import org.apache.commons.logging.Log;

/**
 * 모든 BRARIZA Framework Service의 추상 클래스.
 */
public abstract class AbsFwkService implements IFwkService {

	protected final Log log = LogManager.getFwkLog();

	/**
	 * Stays null until setBeanName runs, so a log line written before then shows "null".
	 */
	private String serviceId = null;


	/**
	 * Bean 이름을 service ID로 설정한다.
	 */
	public void setBeanName(String name) {
		serviceId = name;
	}

	protected String getServiceId() {
		return serviceId;
	}


	public void init() {
		log.info(this.getServiceId() + " BRARIZA framework service is initiated.");
	}


	public void destroy() {
		log.info(this.getServiceId() + " BRARIZA framework service is destroyed.");
	}
}
