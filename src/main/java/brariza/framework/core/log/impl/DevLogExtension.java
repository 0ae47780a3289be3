package brariza.framework.core.log.impl;

import java.io.Serializable;

import brariza.framework.core.data.IOnlineContext;

import org.apache.commons.logging.Log;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * 
 * Commons-Logging 또는 Log4j 로거를 감싸서, 모든 로그 메시지 앞에
 * 현재 거래의 요청 ID를 붙여 기록한다.
 * 
 */
public class DevLogExtension implements Log, Serializable {
	/**
	 * Only the class identity is serialized. The context and both loggers are transient.
	 */
	private static final long serialVersionUID = 941482945148349316L;

	/**
	 * The fully qualified name of this class.
	 */
	private static final String FQCN =
		DevLogExtension.class.getName();

	// transient(직렬화에서 제외되는 특징을 가진다.)
	private transient IOnlineContext onlineCtx;
	/**
	 * Exactly one of log and log4j is set, depending on the constructor. Every method uses log
	 * when it is non-null, otherwise log4j. After deserialization all three fields are null.
	 */
	private transient Log log;
	private transient Logger log4j;

	/**
	 * Construct a new instance with the specified
	 * onlineContext, and Commons-Logging.
	 *
	 * @param onlineCtx onlineCtx
	 * @param log commons-logging Log object
	 */
	public DevLogExtension(IOnlineContext onlineCtx, Log log){
		// log4j stays null here, so log must be non-null or every call fails.
		this.onlineCtx = onlineCtx;
		this.log = log;
	}

	/**
	 * Construct a new instance with the specified
	 * onlineContext, and Log4j.
	 *
	 * @param onlineCtx onlineCtx
	 * @param log4j  log4j logger
	 */
	public DevLogExtension(IOnlineContext onlineCtx,
						   Logger log4j){
		// log stays null here, so every call goes to log4j, which must be non-null.
		this.onlineCtx = onlineCtx;
		this.log4j = log4j;
	}

	/**
	 * Is debugging enabled?
	 */
	public boolean isDebugEnabled() {
		// Level checks pass straight through. Only the logging calls add the request prefix.
		return (log != null)?
			log.isDebugEnabled():
			log4j.isEnabledFor(Level.DEBUG);
	}

	/**
	 * Is error logging enabled?
	 */
	public boolean isErrorEnabled() {
		return (log != null)?
			log.isErrorEnabled():
			log4j.isEnabledFor(Level.ERROR);
	}

	/**
	 * Is fatal logging enabled?
	 */
	public boolean isFatalEnabled() {
		return (log != null)?
			log.isFatalEnabled():
			log4j.isEnabledFor(Level.FATAL);
	}

	/**
	 * Is info logging enabled?
	 */
	public boolean isInfoEnabled() {
		return (log != null)?
			log.isInfoEnabled():
			log4j.isEnabledFor(Level.INFO);
	}

	/**
	 * Is trace logging enabled?
	 */
	public boolean isTraceEnabled() {
		return (log != null)?
			log.isTraceEnabled():
			log4j.isEnabledFor(Level.TRACE);
	}

	/**
	 * Is warning logging enabled?
	 */
	public boolean isWarnEnabled() {
		return (log != null)?
			log.isWarnEnabled():
			log4j.isEnabledFor(Level.WARN);
	}

	/**
	 * Log a debug message.
	 * @param message to log
	 */
	public void debug(Object message) {
		if (log != null) {
			log.debug(makeMessage(message));
		} else {
			// A null throwable means no stack trace is written.
			log4j.log(FQCN, Level.DEBUG, makeMessage(message), null);
		}
	}

	/**
	 * Log a debug message and the related throwable.
	 * @param message to log
	 * @param t related throwable
	 */
	public void debug(Object message, Throwable t) {
		if (log != null) {
			log.debug(makeMessage(message), t);
		} else {
			log4j.log(FQCN, Level.DEBUG, makeMessage(message), t);
		}
	}

	/**
	 * Log a error message.
	 * @param message to log
	 */
	public void error(Object message) {
		if (log != null) {
			log.error(makeMessage(message));
		} else {
			log4j.log(FQCN, Level.ERROR, makeMessage(message), null);
		}
	}

	/**
	 * Log a error message and the related throwable.
	 * @param message to log
	 * @param t related throwable
	 */
	public void error(Object message, Throwable t) {
		if (log != null) {
			log.error(makeMessage(message), t);
		} else {
			log4j.log(FQCN, Level.ERROR, makeMessage(message), t);
		}
	}

	/**
	 * Log a fatal message.
	 * @param message to log
	 */
	public void fatal(Object message) {
		if (log != null) {
			log.fatal(makeMessage(message));
		} else {
			log4j.log(FQCN, Level.FATAL, makeMessage(message), null);
		}
	}

	/**
	 * Log a fatal message and the related throwable.
	 * @param message to log
	 * @param t related throwable
	 */
	public void fatal(Object message, Throwable t) {
		if (log != null) {
			log.fatal(makeMessage(message), t);
		} else {
			log4j.log(FQCN, Level.FATAL, makeMessage(message), t);
		}
	}

	/**
	 * Log a info message.
	 * @param message to log
	 */
	public void info(Object message) {
		if (log != null) {
			log.info(makeMessage(message));
		} else {
			log4j.log(FQCN, Level.INFO, makeMessage(message), null);
		}
	}

	/**
	 * Log a info message and the related throwable.
	 * @param message to log
	 * @param t related throwable
	 */
	public void info(Object message, Throwable t) {
		if (log != null) {
			log.info(makeMessage(message), t);
		} else {
			log4j.log(FQCN, Level.INFO, makeMessage(message), t);
		}
	}

	/**
	 * Log a trace message.
	 * @param message to log
	 */
	public void trace(Object message) {
		if (log != null) {
			log.trace(makeMessage(message));
		} else {
			log4j.log(FQCN, Level.TRACE, makeMessage(message), null);
		}
	}

	/**
	 * Log a trace message and the related throwable.
	 * @param message to log
	 * @param t related throwable
	 */
	public void trace(Object message, Throwable t) {
		if (log != null) {
			log.trace(makeMessage(message), t);
		} else {
			log4j.log(FQCN, Level.TRACE, makeMessage(message), t);
		}
	}

	/**
	 * Log a warn message.
	 * @param message to log
	 */
	public void warn(Object message) {
		if (log != null) {
			log.warn(makeMessage(message));
		} else {
			log4j.log(FQCN, Level.WARN, makeMessage(message), null);
		}
	}

	/**
	 * Log a warn message and the related throwable.
	 * @param message to log
	 * @param t related throwable
	 */
	public void warn(Object message, Throwable t) {
		if (log != null) {
			log.warn(makeMessage(message), t);
		} else {
			log4j.log(FQCN, Level.WARN, makeMessage(message), t);
		}
	}

	/**
	 * Always runs before the level check, so the string is built even when the level is off.
	 * Callers guard with the isXxxEnabled methods. Request R1 and message "start" give
	 * "R1]_[start". onlineCtx and its transaction must be non-null.
	 */
	private Object makeMessage(Object message) {
		return onlineCtx.getTransaction().getRequestId() + "]_[" + message;
	}
}
