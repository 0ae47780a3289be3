package brariza.framework.core.log.impl;

/**
 * 개발로그 로거 이름별 로그레벨 정보 (core.devloglevel.selectAll 의 결과 한 건)
 */
public class DevLogLevelData {

	private String logName;

	private String logLevel;

	public String getLogName() {
		return logName;
	}

	public void setLogName(String logName) {
		this.logName = logName;
	}

	public String getLogLevel() {
		return logLevel;
	}

	public void setLogLevel(String logLevel) {
		this.logLevel = logLevel;
	}

	public String toString() {
		return "[logName=" + logName + ", logLevel=" + logLevel + "]";
	}
}
