/*
 * Adapts the commons-logging Log interface to a DevLogWriter. Each level check asks the writer
 * whether the matching DevLogLevel is enabled, and each logging call hands the writer this class's
 * name, the level, the message and the throwable, passing null when none is given. The writer is
 * supplied once at construction and never replaced.
 */
package brariza.framework.core.log.dev;

import org.apache.commons.logging.Log;

/**
 * DevLogWriter 에 기록하는 commons-logging Log.
 * 
 * 로그 위치는 이 클래스를 호출한 곳으로 기록된다.
 */
public class DevLog implements Log {
	/**
	 * Sent with every call so the writer can tell this adapter's frames from the caller's when it
	 * records the location.
	 */
	private static final String FQCN = DevLog.class.getName();

	/**
	 * Not checked for null; a null writer fails with NullPointerException on the first level check
	 * or logging call.
	 */
	private DevLogWriter writer;

	public DevLog(DevLogWriter writer) {
		this.writer = writer;
	}

	public boolean isTraceEnabled() {
		return writer.isEnabled(DevLogLevel.TRACE);
	}

	public boolean isDebugEnabled() {
		return writer.isEnabled(DevLogLevel.DEBUG);
	}

	public boolean isInfoEnabled() {
		return writer.isEnabled(DevLogLevel.INFO);
	}

	public boolean isWarnEnabled() {
		return writer.isEnabled(DevLogLevel.WARN);
	}

	public boolean isErrorEnabled() {
		return writer.isEnabled(DevLogLevel.ERROR);
	}

	public boolean isFatalEnabled() {
		return writer.isEnabled(DevLogLevel.FATAL);
	}

	public void trace(Object message) {
		writer.log(FQCN, DevLogLevel.TRACE, message, null);
	}

	public void trace(Object message, Throwable t) {
		writer.log(FQCN, DevLogLevel.TRACE, message, t);
	}

	public void debug(Object message) {
		writer.log(FQCN, DevLogLevel.DEBUG, message, null);
	}

	public void debug(Object message, Throwable t) {
		writer.log(FQCN, DevLogLevel.DEBUG, message, t);
	}

	public void info(Object message) {
		writer.log(FQCN, DevLogLevel.INFO, message, null);
	}

	public void info(Object message, Throwable t) {
		writer.log(FQCN, DevLogLevel.INFO, message, t);
	}

	public void warn(Object message) {
		writer.log(FQCN, DevLogLevel.WARN, message, null);
	}

	public void warn(Object message, Throwable t) {
		writer.log(FQCN, DevLogLevel.WARN, message, t);
	}

	public void error(Object message) {
		writer.log(FQCN, DevLogLevel.ERROR, message, null);
	}

	public void error(Object message, Throwable t) {
		writer.log(FQCN, DevLogLevel.ERROR, message, t);
	}

	public void fatal(Object message) {
		writer.log(FQCN, DevLogLevel.FATAL, message, null);
	}

	public void fatal(Object message, Throwable t) {
		writer.log(FQCN, DevLogLevel.FATAL, message, t);
	}
}
