/*
 * Writes outbound request and response records as text lines to append-mode buffered files. The
 * output is either one shared file opened with the id "all", or one file per transaction id when
 * splitFilePerTx is set. init must run after the properties are set: it fixes the date string,
 * creates the map in per-transaction mode and starts a helper thread. Every minute that thread
 * flushes the streams and, when the date changes, opens new files and closes the old ones after a
 * pause. Streams are opened lazily under logFileMapLock. Each record is written while holding its
 * stream's monitor, and destroy stops the thread and closes the streams.
 */
package brariza.framework.core.service.outbound;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import brariza.framework.core.log.LogManager;
import brariza.framework.core.util.BaseUtils;
import brariza.framework.core.util.ByteArrayWrap;

import org.apache.commons.lang.time.FastDateFormat;
import org.apache.commons.logging.Log;

public class DefaultOutboundDataLog implements IOutboundDataLog  {
	
	private boolean writeRawData;
	private boolean enabled;
	private String directory;
	private String filenamePattern;
	private boolean splitFilePerTx;
	private int logFileBufferSize;
	
	/**
	 * Volatile so writers see the replacement stream after a daily switch without taking the lock.
	 */
	private volatile OutputStream oneFileOut;
	/**
	 * Replaced by a new empty map on each date change, which makes later writes open files
	 * carrying the new date.
	 */
	private volatile Map<String, OutputStream> fileOutMap;
	private Thread helperDaemon;
	/**
	 * Date string in yyyyMMdd form that replaces ${DATE} in file names; compared each minute to
	 * detect a date change.
	 */
	private String todayString;
	/**
	 * Guards stream creation and the copying or replacement of the map; writing itself locks on
	 * each stream instead.
	 */
	private Object logFileMapLock = new Object();
	/**
	 * A missing directory fails here, before any thread starts. todayString must be set before the
	 * first openFile call.
	 */
	public void init() throws Exception {
		if (this.directory == null) {
			throw new RuntimeException("'directory' property is not set");
		}
		this.todayString = getTodayString();
		if (this.splitFilePerTx) {
			this.fileOutMap = new ConcurrentHashMap<String, OutputStream>();
		}
		
		// flushes the log files every minute and rolls them over when the day changes
		helperDaemon = new Thread(new Runnable() {
			@Override
			public void run() {
				for (;;) {
					// An interrupt that arrives while the thread is sleeping ends the loop through
					// the catch. An interrupt re-set inside closeAndRecreateLogFileForNewDay is
					// caught by this check on the next pass.
					if (Thread.interrupted()) {
						break;
					}
					try {
						Thread.sleep(60000);
						flushLogOS();
						closeAndRecreateLogFileForNewDay();
					} catch (InterruptedException e) {
						break;
					}
				}
			}
		});
		helperDaemon.start();
	}
	
	public void destroy() {
		helperDaemon.interrupt();
		// Closing happens under the lock so no new stream can be opened into the map while it is
		// being closed.
		synchronized (this.logFileMapLock) {
			if (this.oneFileOut != null) {
				closeLogOS(this.oneFileOut);
			}
			if (this.fileOutMap != null) {
				for (OutputStream os : this.fileOutMap.values()) {
					closeLogOS(os);
				}
			}
		}
	}

	/**
	 * Failures are logged rather than thrown, so destroy goes on to close the remaining streams.
	 */
	private void closeLogOS(OutputStream os) {
		try {
			os.close();
		} catch (Exception e) {
			Log logger = LogManager.getFwkLog();
			if (logger.isErrorEnabled()) {
				logger.error("logfile close error", e);
			}
		}
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean isWriteRawData() {
		return writeRawData;
	}

	public void setWriteRawData(boolean writeRawData) {
		this.writeRawData = writeRawData;
	}
	
	public String getDirectory() {
		return directory;
	}

	public void setDirectory(String directory) {
		this.directory = directory;
	}

	public String getFilenamePattern() {
		return filenamePattern;
	}

	public void setFilenamePattern(String filenamePattern) {
		this.filenamePattern = filenamePattern;
	}

	public boolean isSplitFilePerTx() {
		return splitFilePerTx;
	}

	public void setSplitFilePerTx(boolean splitFilePerTx) {
		this.splitFilePerTx = splitFilePerTx;
	}

	public int getLogFileBufferSize() {
		return logFileBufferSize;
	}

	public void setLogFileBufferSize(int logFileBufferSize) {
		this.logFileBufferSize = logFileBufferSize;
	}
	
	private OutputStream openFile(String txid) throws IOException {
		// With the pattern "${TXID}.log" and the id "all", the file name is "all.log"; if the
		// pattern lacks ${DATE}, the daily switch reopens the same file name.
		String filename = this.filenamePattern.replace("${TXID}", txid).replace("${DATE}", this.todayString);
		File f = null;
		// A directory starting with "/" is used as is; otherwise it is resolved under
		// BaseUtils.getFwkHome().
		if (this.directory.startsWith("/")) {
			f = new File(this.directory + "/" + filename);
		} else {
			f = new File(BaseUtils.getFwkHome() + "/" + this.directory + "/" + filename);
		}
		// A buffer size of 0 means the default BufferedOutputStream size; the file is opened in
		// append mode so reopened files keep earlier records.
		BufferedOutputStream os = (this.logFileBufferSize == 0) ? new BufferedOutputStream(new FileOutputStream(f, true)) : new BufferedOutputStream(new FileOutputStream(f, true), this.logFileBufferSize);
		return os;
	}
	
	private OutputStream prepareLogFileOS(String txid) throws IOException {
		OutputStream logOS;
		if (this.splitFilePerTx) {
			// The lock-free map lookup serves the usual case; the recheck under the lock makes two
			// threads with the same new txid open only one file.
			logOS = this.fileOutMap.get(txid);
			if (logOS == null) {
				synchronized (this.logFileMapLock) {
					if (this.fileOutMap.get(txid) == null) {
						logOS = openFile(txid);
						this.fileOutMap.put(txid, logOS);
					}
					// Re-reads under the lock so a thread that lost the race gets the stream the
					// other thread stored.
					logOS = this.fileOutMap.get(txid);
				}
			}
		} else {
			if (this.oneFileOut == null) {
				synchronized (this.logFileMapLock) {
					if (this.oneFileOut == null) {
						this.oneFileOut = openFile("all");
					}
				}
			}
			logOS = this.oneFileOut;
		}
		return logOS;
	}
	
	@Override
	public void logRequest(String to, String kind, String txid, String requestId, long time, ByteArrayWrap rawData) {
		if (!this.enabled) {
			return;
		}
		try {
			OutputStream logOS = prepareLogFileOS(txid);
			String timeString = FastDateFormat.getInstance("yyyy/MM/dd HH:mm:ss.SSS").format(time);
			
			// Locking the stream keeps concurrent records for the same file from interleaving byte
			// by byte.
			synchronized (logOS) {
				writeBytes(logOS, "!");writeBytes(logOS, ",");
				writeBytes(logOS, "Q");writeBytes(logOS, ",");
				writeBytes(logOS, to);writeBytes(logOS, ",");
				writeBytes(logOS, kind);writeBytes(logOS, ",");
				writeBytes(logOS, txid);writeBytes(logOS, ",");
				writeBytes(logOS, requestId);writeBytes(logOS, ",");
				writeBytes(logOS, timeString);writeBytes(logOS, ",");
				if (this.writeRawData) {
					// The length field lets a reader skip exactly that many raw bytes, which may
					// themselves contain commas or newlines.
					writeBytes(logOS, String.valueOf(rawData.getLength()));writeBytes(logOS, ",");
					if (rawData.getLength() > 0) {
						logOS.write(rawData.getByteArray(), rawData.getOffset(), rawData.getLength());
					}
				} else {
					writeBytes(logOS, "-1");writeBytes(logOS, ",");
				}
				logOS.write('\n');
				logOS.flush();
			}

		} catch (Exception e) {
			Log logger = LogManager.getFwkLog();
			if (logger.isErrorEnabled()) {
				logger.error("Can not write to the outbound log1", e);
			}
		}
	}

	@Override
	public void logResponse(String to, String kind, String txid, String requestId, long time, long elapTime, ByteArrayWrap rawData) {
		if (!this.enabled) {
			return;
		}
		try {
			OutputStream logOS = prepareLogFileOS(txid);
			String timeString = FastDateFormat.getInstance("yyyy/MM/dd HH:mm:ss.SSS").format(time);
			
			synchronized (logOS) {
				writeBytes(logOS, "!");writeBytes(logOS, ",");
				writeBytes(logOS, "S");writeBytes(logOS, ",");
				writeBytes(logOS, to);writeBytes(logOS, ",");
				writeBytes(logOS, kind);writeBytes(logOS, ",");
				writeBytes(logOS, txid);writeBytes(logOS, ",");
				writeBytes(logOS, requestId);writeBytes(logOS, ",");
				writeBytes(logOS, timeString);writeBytes(logOS, ",");
				writeBytes(logOS, String.valueOf(elapTime));writeBytes(logOS, ",");
				if (this.writeRawData) {
					writeBytes(logOS, String.valueOf(rawData.getLength()));writeBytes(logOS, ",");
					if (rawData.getLength() > 0) {
						logOS.write(rawData.getByteArray(), rawData.getOffset(), rawData.getLength());
					}
				} else {
					writeBytes(logOS, "-1");writeBytes(logOS, ",");
				}
				logOS.write('\n');
				logOS.flush();
			}
		} catch (Exception e) {
			Log logger = LogManager.getFwkLog();
			if (logger.isErrorEnabled()) {
				logger.error("Can not write to the outbound log2", e);
			}
		}
	}

	/**
	 * Each char is cast to a byte, keeping only its low 8 bits; ASCII passes unchanged. A null
	 * string throws NullPointerException, which the callers' catch logs.
	 */
	private void writeBytes(OutputStream out, String s) throws IOException {
		int len = s.length();
		for (int i = 0; i < len; i++) {
			out.write((byte)s.charAt(i));
		}
	}

	private String getTodayString() {
		return FastDateFormat.getInstance("yyyyMMdd").format(System.currentTimeMillis());
	}

	/**
	 * The single stream is flushed without the lock; writers that lock the stream may run during
	 * the flush.
	 */
	private void flushLogOS() {
		if (this.oneFileOut != null) {
			try {
				this.oneFileOut.flush();
			} catch (Exception e) {
				Log logger = LogManager.getFwkLog();
				if (logger.isErrorEnabled()) {
					logger.error("logfile flush error1", e);
				}
			}
		}
		
		if (this.fileOutMap != null) {
			ArrayList<OutputStream> logOSList = null;
			synchronized (this.logFileMapLock) {
				// The values are copied under the lock and flushed outside it, so slow flushes do
				// not block threads opening new files.
				logOSList = new ArrayList<OutputStream>(this.fileOutMap.values());
			}
			for (int i = 0; logOSList != null && i < logOSList.size(); i++) {
				try {
					logOSList.get(i).flush();
				} catch (Exception e) {
					Log logger = LogManager.getFwkLog();
					if (logger.isErrorEnabled()) {
						logger.error("logfile flush error2", e);
					}
				}
			}
		}
	}
	
	/**
	 * todayString is updated before reopening so openFile builds names with the new date. Old
	 * streams are closed only after a 10-second pause, so writers still holding them can finish
	 * their records.
	 */
	private void closeAndRecreateLogFileForNewDay() {
		String currString = getTodayString();
		if (currString.equals(this.todayString)) {
			return; // same day, nothing to refresh
		}
		
		Log logger = LogManager.getFwkLog();
		if (logger.isDebugEnabled()) {
			logger.debug("Log file refresh process started.");
		}
		this.todayString = currString;
		if (this.oneFileOut != null) {
			try {
				OutputStream old = this.oneFileOut;
				this.oneFileOut = openFile("all");
				// The interrupt is re-set so the helper loop exits on its next check instead of
				// losing a destroy request.
				try { Thread.sleep(10000); } catch (InterruptedException e) { Thread.currentThread().interrupt(); }
				old.close();
			} catch (Exception e) {
				if (logger.isErrorEnabled()) {
					logger.error("logfile daily close error1", e);
				}
			}
		}
		
		if (this.fileOutMap != null) {
			ArrayList<OutputStream> logOSList = null;
			synchronized (this.logFileMapLock) {
				logOSList = new ArrayList<OutputStream>(this.fileOutMap.values());
				// The new empty map makes prepareLogFileOS open new-date files on the next write,
				// while the copied list keeps the old streams for closing.
				this.fileOutMap = new ConcurrentHashMap<String, OutputStream>();
			}
			
			// give writers still holding the old streams time to finish before closing them
			try { Thread.sleep(10000); } catch (InterruptedException e) { Thread.currentThread().interrupt(); }

			for (int i = 0; logOSList != null && i < logOSList.size(); i++) {
				try {
					logOSList.get(i).close();
				} catch (Exception e) {
					if (logger.isErrorEnabled()) {
						logger.error("logfile flush error2", e);
					}
				}
			}
		}
		if (logger.isDebugEnabled()) {
			logger.debug("Log file refresh process finished.");
		}
	}
}
