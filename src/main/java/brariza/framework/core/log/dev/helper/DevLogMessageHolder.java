package brariza.framework.core.log.dev.helper;

import brariza.framework.core.log.dev.DevLogLevel;

/**
 * Wrapping 하기위해 메세지 정보를 담고 있는 class
 */
public class DevLogMessageHolder {

	/**
	 * FQN of calling class
	 */
	private String					fqnOfCallingClass;
	/**
	 * date time
	 */
	private long					dateTime;
	/**
	 * log level
	 */
	private DevLogLevel			level;
	/**
	 * log message
	 */
	private Object					message;
	/**
	 * Throwable
	 */
	private Throwable				throwable;

	/**
	 * DevLog Location Info
	 */
	private DevLogLocationInfo		devLogLocationInfo;

	/**
	 * @param fqnOfCallingClass FQN of calling class
	 */
	public DevLogMessageHolder(String fqnOfCallingClass) {
		this.fqnOfCallingClass = fqnOfCallingClass;
	}

	/**
	 * @return FQN of calling class
	 */
	public String getFqnOfCallingClass() {
		return fqnOfCallingClass;
	}

	/**
	 * @param fqnOfCallingClass FQN of calling class
	 */
	public void setFqnOfCallingClass(String fqnOfCallingClass) {
		this.fqnOfCallingClass = fqnOfCallingClass;
	}

	/**
	 * @param dateTime date time
	 */
	public void setDateTime(long dateTime) {
		this.dateTime = dateTime;
	}

	/**
	 * @param level Log Level
	 */
	public void setLevel(DevLogLevel level) {
		this.level = level;
	}

	/**
	 * @param message Log Message
	 */
	public void setMessage(Object message) {
		this.message = message;
	}

	/**
	 * @param throwable Throwable when exception
	 */
	public void setThrowable(Throwable throwable) {
		this.throwable = throwable;
	}

	/**
	 * @param devLogLocationInfo DevLogLocationInfo
	 */
	public void setLocationInfo(DevLogLocationInfo devLogLocationInfo) {
		this.devLogLocationInfo = devLogLocationInfo;
	}

	/**
	 * @return date time
	 */
	public long getDateTime() {
		return dateTime;
	}

	/**
	 * @return Log Level
	 */
	public DevLogLevel getLevel() {
		return level;
	}

	/**
	 * @return Log Message
	 */
	public Object getMessage() {
		return message;
	}

	/**
	 * @return Throwable when exception
	 */
	public Throwable getThrowable() {
		return throwable;
	}

	/**
	 * @return DevLogLocationInfo
	 */
	public DevLogLocationInfo getLocationInfo() {
		// Resolved lazily, so the stack is captured only when a layout asks for the location. The
		// Throwable is created here, so frames of fqnOfCallingClass must be on the current stack
		// at this call. The result is cached, so a later setFqnOfCallingClass does not change it.
		if (devLogLocationInfo == null) {
			devLogLocationInfo = new DevLogLocationInfo(new Throwable(), fqnOfCallingClass);
		}
		return devLogLocationInfo;
	}
}
