/*
 * Appends formatted log entries for one resolved filename pattern to a file, and switches to a new
 * file whenever the date part of the name changes. init splits a %D{...}% date token out of the
 * pattern and builds the layout. Each log call checks the level threshold, then rolling reopens
 * the stream if the dated name differs, then write formats the entry and appends its bytes under
 * the same lock. The manager reads getLastModified and getLastFlushTime to decide releases and
 * flushes, and calls destroy to close the stream. The setters must run before init.
 */
package brariza.framework.core.log.dev;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import brariza.framework.core.data.IOnlineContext;
import brariza.framework.core.log.LogManager;
import brariza.framework.core.log.dev.helper.DevLogLayout;
import brariza.framework.core.log.dev.helper.DevLogMessageHolder;

import org.apache.commons.lang.time.FastDateFormat;
import org.apache.commons.logging.Log;

/**
 * devlog 파일에 로그를 기록한다.
 *
 */
public class DevLogWriter {
	/**
	 * Used as the calling class name when the caller does not supply one.
	 */
	private static final String FQCN = DevLogWriter.class.getName();

	/**
	 * Placeholder left in _filename where the date token stood.
	 */
	private static final String PATTERN_DATE = "%D%";

	private boolean enabled;
	private DevLogLevel level;
	private String filenamePattern;
	private int bufferSize;
	private boolean autoFlush;
	private String encoding;
	private String logLayout;

	private String _filename;
	private String _datePattern;
	private FastDateFormat _fdf;
	private DevLogLayout layout;
	private String _currentFilename;

	private OutputStream _out;

	/**
	 * Time of the latest construction, init, level check or log call. It serves as the message
	 * timestamp, the date used for the file name and the last-activity time.
	 */
	private long _now;
	private long _lastFlushTime;

	void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	void setLevel(DevLogLevel level) {
		this.level = level;
	}

	void setFilenamePattern(String filenamePattern) {
		this.filenamePattern = filenamePattern;
	}

	void setBufferSize(int bufferSize) {
		this.bufferSize = bufferSize;
	}

	void setAutoFlush(boolean autoFlush) {
		this.autoFlush = autoFlush;
	}

	void setEncoding(String encoding) {
		this.encoding = encoding;
	}

	void setLogLayout(String logLayout) {
		this.logLayout = logLayout;
	}

	long getLastModified() {
		return _now;
	}

	long getLastFlushTime() {
		return _lastFlushTime;
	}

	DevLogWriter() {
		// Sets the activity time at construction so that a brand-new writer is not immediately
		// considered idle.
		setNow();
	}

	public void init(IOnlineContext onlineCtx) {
		if (filenamePattern != null) {
			parseFilename(filenamePattern);

			if (logLayout != null) layout = new DevLogLayout(logLayout);
		}

		setNow();
	}

	/**
	 * For example, "/logs/dev_%D{yyyyMMdd}%.log" gives _datePattern "yyyyMMdd" and _filename
	 * "/logs/dev_%D%.log". Without a closing "}%" after the prefix, the whole pattern is kept and
	 * no date formatting applies.
	 */
	private void parseFilename(String pattern) {
		String prefix = "%D{";
		String postfix = "}%";

		int start = pattern.indexOf(prefix);
		int end = -1;
		if (start > -1) {
			end = pattern.indexOf(postfix, start);
		}

		if (end > start) {
			_datePattern = pattern.substring(start + prefix.length(), end);
			_filename = pattern.substring(0, start) + PATTERN_DATE + pattern.substring(end + postfix.length());
		} else {
			_filename = pattern;
		}

		if (_datePattern != null && _datePattern.trim().length() > 0) _fdf = FastDateFormat.getInstance(_datePattern);
	}

	boolean isEnabled(DevLogLevel l) {
		setNow();

		if (!enabled) return false;
		// Numeric threshold check. With level INFO (30000), DEBUG (20000) is dropped and WARN
		// (40000) passes.
		if (l.getLvl() < level.getLvl()) return false;

		return true;
	}

	void log(DevLogLevel l, Object message, Throwable throwable) {
		log(FQCN, l, message, throwable);
	}

	void log(String fqcn, DevLogLevel l, Object message, Throwable throwable) {
		setNow();

		if (!isEnabled(l)) return;

		// Rolling runs before the message is built, so the file name and the message timestamp
		// come from the same _now.
		rolling();

		DevLogMessageHolder holder = new DevLogMessageHolder(fqcn);
		holder.setFqnOfCallingClass(fqcn);
		holder.setDateTime(_now);
		holder.setMessage(message);
		holder.setThrowable(throwable);
		holder.setLevel(l);

		write(holder);
	}

	private void setNow() {
		_now = System.currentTimeMillis();
	}

	private synchronized void rolling() {
		if (_filename == null) return;
		
		// Without a date format the name never changes, so the file is opened once and then
		// reused.
		String datedFilename = _fdf == null ? _filename : _filename.replace(PATTERN_DATE, _fdf.format(_now));
		if (_currentFilename != null && _currentFilename.equals(datedFilename)) return;

		close();

		File newFile = new File(datedFilename);
		// The old file is deleted only when switching from an earlier file. The first open of a
		// writer appends to any existing file.
		if (_currentFilename != null && newFile.exists()) {
			newFile.delete();
			System.out.println("devlog file exist. so, deleted. " + datedFilename);
		}

		// The result is ignored; a directory that cannot be created surfaces as a failure when the
		// stream is opened.
		mkdirs(newFile);

		try {
			_out = openOutputStream(newFile);
			System.out.println("devlog file : " + datedFilename + (_currentFilename != null ? " <== " + _currentFilename : ""));
		} catch (Exception e) {
			// _currentFilename is still updated below, so opening is not retried until the dated
			// name changes, and until then writes fail and are logged by write.
			_out = null;

			Log logger = LogManager.getFwkLog();
			if (logger.isErrorEnabled()) logger.error("Can not change to the devlog. " + _currentFilename + "==>" + datedFilename, e);
		}

		_currentFilename = datedFilename;
	}

	private static boolean mkdirs( File file ) {
		if ( !file.exists() ) {
			File parent = file.getParentFile();
			if ( parent != null && !parent.exists() ) {
				return parent.mkdirs();
			}
		}

		return true;
	}

	private OutputStream openOutputStream(File f) throws IOException {
		// A bufferSize of 0 uses the default buffer size of BufferedOutputStream.
		return bufferSize == 0 ?
			new BufferedOutputStream(new FileOutputStream(f, true)) : new BufferedOutputStream(new FileOutputStream(f, true), bufferSize);
	}

	/**
	 * 이 클래스를 종료할 때 수행한다.
	 */
	public void destroy() {
		close();
	}

	/**
	 * Shares the instance lock with rolling, so a write never overlaps a stream swap.
	 */
	private synchronized void write(DevLogMessageHolder holder) {
		try {
			writeBytes(layout.format(holder));

			if (autoFlush) flush();
		} catch (Exception e) {
			Log logger = LogManager.getFwkLog();
			if (logger.isErrorEnabled()) logger.error("Can not write to the devlog. " + _currentFilename, e);
		}
	}

	private void writeBytes(String s) throws IOException {
		// A null encoding means the platform default charset is used.
		_out.write(encoding == null ? s.getBytes() : s.getBytes(encoding));
	}

	/**
	 * 현재 OutputStream을 flush한다.
	 */
	void flush() {
		if (_out != null) {
			try {
				_out.flush();
				// Stores the last activity time rather than the current clock, which is the value
				// the manager's flush check compares against.
				_lastFlushTime = _now;
			} catch (Exception e) {
				Log logger = LogManager.getFwkLog();
				if (logger.isErrorEnabled()) logger.error("devlog flush error. " + _currentFilename, e);
			}
		}
	}

	private void close() {
		// Flushes before closing so that buffered bytes reach the file. Any error is logged and
		// not rethrown.
		if (_out != null) {
			try {
				_out.flush();
				_out.close();
			} catch (Exception e) {
				Log logger = LogManager.getFwkLog();
				if (logger.isErrorEnabled()) logger.error("devlog flush & close error. " + _currentFilename, e);
			}
		}
	}

}
