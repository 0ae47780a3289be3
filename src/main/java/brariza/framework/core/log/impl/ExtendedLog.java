/*
 * Implements the Commons Logging Log interface over either a Commons Log or a log4j Logger,
 * whichever the constructor received, and attaches an online context to each message. Every check
 * and log method uses the Commons log when it is set and otherwise the log4j logger. Before
 * delegating, makeMessage turns the message object into an ExtendedLogMessage that carries a
 * one-letter type code and the context, unless it already is one.
 */
package brariza.framework.core.log.impl;

import java.io.Serializable;

import brariza.framework.core.data.IOnlineContext;

import org.apache.commons.logging.Log;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Apache Commons Log를 확장하여 생성자에서 등록한 온라인 컨텍스트를 설정한 로그 메시지를 생성한다.
 *
 */
public class ExtendedLog implements Log, Serializable {
	
	private static final long serialVersionUID = 941482945148349316L;
	
	/**
	 * Passed to log4j as the caller's class name, so log4j skips this wrapper's frames when it
	 * works out where a log call came from.
	 */
	private static final String FQCN = ExtendedLog.class.getName();
	
	/** 온라인컨텍스트. */
	private transient IOnlineContext onlineCtx;
	
	/** 로그. */
	private transient Log log;
	
	/** log4j 로거 */
	private transient Logger log4j;
	
	/**
	 * @param onlineCtx 온라인컨텍스트.
	 * @param log 로그.
	 */
	public ExtendedLog(IOnlineContext onlineCtx, Log log) {
		// Leaves log4j null, so every method takes the Commons Log branch.
		this.onlineCtx = onlineCtx;
		this.log = log;
	}

	/**
	 * @param onlineCtx 온라인컨텍스트
	 * @param log4j log4j 로거
	 */
	public ExtendedLog(IOnlineContext onlineCtx, Logger log4j) {
		// Leaves log null, so every method takes the log4j branch and calls log4j.log directly.
		this.onlineCtx = onlineCtx;
		this.log4j = log4j;
	}
	
	/*
	 * (non-Javadoc)
	 * @see org.apache.commons.logging.Log#isDebugEnabled()
	 */
	public boolean isDebugEnabled() {
		// With the log4j logger, the answer comes from isEnabledFor at the matching Level, which
		// checks it against the logger's effective level.
		return log != null ? log.isDebugEnabled() : log4j.isEnabledFor(Level.DEBUG);
	}

	/*
	 * (non-Javadoc)
	 * @see org.apache.commons.logging.Log#isErrorEnabled()
	 */
	public boolean isErrorEnabled() {
		return log != null ? log.isErrorEnabled() : log4j.isEnabledFor(Level.ERROR);
	}

	/*
	 * (non-Javadoc)
	 * @see org.apache.commons.logging.Log#isFatalEnabled()
	 */
	public boolean isFatalEnabled() {
		return log != null ? log.isFatalEnabled() : log4j.isEnabledFor(Level.FATAL);
	}

	/*
	 * (non-Javadoc)
	 * @see org.apache.commons.logging.Log#isInfoEnabled()
	 */
	public boolean isInfoEnabled() {
		return log != null ? log.isInfoEnabled() : log4j.isEnabledFor(Level.INFO);
	}

	/*
	 * (non-Javadoc)
	 * @see org.apache.commons.logging.Log#isTraceEnabled()
	 */
	public boolean isTraceEnabled() {
		return log != null ? log.isTraceEnabled() : log4j.isEnabledFor(Level.TRACE);
	}

	/*
	 * (non-Javadoc)
	 * @see org.apache.commons.logging.Log#isWarnEnabled()
	 */
	public boolean isWarnEnabled() {
		return log != null ? log.isWarnEnabled() : log4j.isEnabledFor(Level.WARN);
	}

	/*
	 * (non-Javadoc)
	 * @see org.apache.commons.logging.Log#debug(java.lang.Object)
	 */
	public void debug(Object obj) {
		if(log != null){
			log.debug(makeMessage(ExtendedLogMessage.LEVEL_DEBUG, obj));
		}else{
			// The log4j path passes FQCN and a null Throwable; log4j receives the
			// ExtendedLogMessage object itself, which renders as text through its toString.
			log4j.log(FQCN, Level.DEBUG, makeMessage(ExtendedLogMessage.LEVEL_DEBUG, obj), null);
		}
	}

	/*
	 * (non-Javadoc)
	 * @see org.apache.commons.logging.Log#debug(java.lang.Object, java.lang.Throwable)
	 */
	public void debug(Object obj, Throwable throwable) {
		if(log != null){
			log.debug(makeMessage(ExtendedLogMessage.LEVEL_DEBUG, obj), throwable);
		}else{
			log4j.log(FQCN, Level.DEBUG, makeMessage(ExtendedLogMessage.LEVEL_DEBUG, obj), throwable);
		}
	}

	/*
	 * (non-Javadoc)
	 * @see org.apache.commons.logging.Log#error(java.lang.Object)
	 */
	public void error(Object obj) {
		if(log != null){
			log.error(makeMessage(ExtendedLogMessage.LEVEL_ERROR, obj));
		}else{
			log4j.log(FQCN, Level.ERROR, makeMessage(ExtendedLogMessage.LEVEL_ERROR, obj), null);
		}
	}

	/*
	 * (non-Javadoc)
	 * @see org.apache.commons.logging.Log#error(java.lang.Object, java.lang.Throwable)
	 */
	public void error(Object obj, Throwable throwable) {
		if(log != null){
			log.error(makeMessage(ExtendedLogMessage.LEVEL_ERROR, obj), throwable);
		}else{
			log4j.log(FQCN, Level.ERROR, makeMessage(ExtendedLogMessage.LEVEL_ERROR, obj), throwable);
		}
	}

	/*
	 * (non-Javadoc)
	 * @see org.apache.commons.logging.Log#fatal(java.lang.Object)
	 */
	public void fatal(Object obj) {
		if(log != null){
			// Fatal messages are tagged with the error type code, because the message type codes
			// have no separate fatal value.
			log.fatal(makeMessage(ExtendedLogMessage.LEVEL_ERROR, obj));
		}else{
			log4j.log(FQCN, Level.FATAL, makeMessage(ExtendedLogMessage.LEVEL_ERROR, obj), null);
		}
	}

	/*
	 * (non-Javadoc)
	 * @see org.apache.commons.logging.Log#fatal(java.lang.Object, java.lang.Throwable)
	 */
	public void fatal(Object obj, Throwable throwable) {
		if(log != null){
			log.fatal(makeMessage(ExtendedLogMessage.LEVEL_ERROR, obj), throwable);
		}else{
			log4j.log(FQCN, Level.FATAL, makeMessage(ExtendedLogMessage.LEVEL_ERROR, obj), throwable);
		}
	}

	/*
	 * (non-Javadoc)
	 * @see org.apache.commons.logging.Log#info(java.lang.Object)
	 */
	public void info(Object obj) {
		if(log != null){
			log.info(makeMessage(ExtendedLogMessage.LEVEL_INFO, obj));
		}else{
			log4j.log(FQCN, Level.INFO, makeMessage(ExtendedLogMessage.LEVEL_INFO, obj), null);
		}
	}

	/*
	 * (non-Javadoc)
	 * @see org.apache.commons.logging.Log#info(java.lang.Object, java.lang.Throwable)
	 */
	public void info(Object obj, Throwable throwable) {
		if(log != null){
			log.info(makeMessage(ExtendedLogMessage.LEVEL_INFO, obj), throwable);
		}else{
			log4j.log(FQCN, Level.INFO, makeMessage(ExtendedLogMessage.LEVEL_INFO, obj), throwable);
		}
	}

	/*
	 * (non-Javadoc)
	 * @see org.apache.commons.logging.Log#trace(java.lang.Object)
	 */
	public void trace(Object obj) {
		if(log != null){
			// Trace messages use the debug type code, matching how
			// ExtendedLogMessage.toLevelString maps TRACE.
			log.trace(makeMessage(ExtendedLogMessage.LEVEL_DEBUG, obj));
		}else{
			log4j.log(FQCN, Level.TRACE, makeMessage(ExtendedLogMessage.LEVEL_DEBUG, obj), null);
		}
	}

	/*
	 * (non-Javadoc)
	 * @see org.apache.commons.logging.Log#trace(java.lang.Object, java.lang.Throwable)
	 */
	public void trace(Object obj, Throwable throwable) {
		if(log != null){
			log.trace(makeMessage(ExtendedLogMessage.LEVEL_DEBUG, obj), throwable);
		}else{
			log4j.log(FQCN, Level.TRACE, makeMessage(ExtendedLogMessage.LEVEL_DEBUG, obj), throwable);
		}
	}

	/*
	 * (non-Javadoc)
	 * @see org.apache.commons.logging.Log#warn(java.lang.Object)
	 */
	public void warn(Object obj) {
		if(log != null){
			log.warn(makeMessage(ExtendedLogMessage.LEVEL_WARN, obj));
		}else{
			log4j.log(FQCN, Level.WARN, makeMessage(ExtendedLogMessage.LEVEL_WARN, obj), null);
		}
	}

	/*
	 * (non-Javadoc)
	 * @see org.apache.commons.logging.Log#warn(java.lang.Object, java.lang.Throwable)
	 */
	public void warn(Object obj, Throwable throwable) {
		if(log != null){
			log.warn(makeMessage(ExtendedLogMessage.LEVEL_WARN, obj), throwable);
		}else{
			log4j.log(FQCN, Level.WARN, makeMessage(ExtendedLogMessage.LEVEL_WARN, obj), throwable);
		}
	}
	
	/**
	 * 입력받은 객체를 먼저 ExtendedLogMessage 객체로 만든다.
	 * @param level 로그레벨.
	 * @param obj 로그메시지 객체.
	 * @return ExtendedLogMessage 객체.
	 */
	private Object makeMessage(String level, Object obj) {
		// An ExtendedLogMessage passes through unchanged and keeps its own type, location and
		// context. Any other object, including null, becomes the single message object of a new
		// ExtendedLogMessage with no location and this logger's context.
		if (obj instanceof ExtendedLogMessage)
			return obj;
		else
			return new ExtendedLogMessage(level, null, onlineCtx, obj);
	}
}
