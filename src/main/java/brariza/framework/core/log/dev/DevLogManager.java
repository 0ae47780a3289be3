/*
 * Hands out DevLog objects backed by DevLogWriter instances that are shared per key, and runs
 * background threads that periodically flush idle writers and close them. The filename pattern
 * decides which of %TXID%, %GUID% and %USER% are substituted, so it also decides whether writers
 * are kept per transaction, per request, per user or as one shared file. getLog creates or reuses
 * a writer from the current settings. init starts the daemons, and destroy stops them and closes
 * every writer. Settings must be in place before getLog, because each writer copies them when it
 * is created.
 */
package brariza.framework.core.log.dev;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import brariza.framework.core.data.IOnlineContext;
import brariza.framework.core.ioc.ComponentRegistry;

import org.apache.commons.logging.Log;

/**
 * devlog 관리 클래스
 *
 */
public class DevLogManager {
	/**
	 * Registry id that getInstance uses to look up the managed instance.
	 */
	public static String COMPONENT_ID = "nc.log.DevLogManager";

	public static DevLogManager getInstance() {
		return (DevLogManager) ComponentRegistry.lookup(COMPONENT_ID);
	}

	private static final String PATTERN_TXID = "%TXID%";
	private static final String PATTERN_GUID = "%GUID%";
	private static final String PATTERN_USER = "%USER%";

	/**
	 * Static, so it is shared by every manager instance. Single calls are synchronized, while
	 * iteration and copying lock the map explicitly.
	 */
	private static Map<String, DevLogWriter> map = Collections.synchronizedMap(new HashMap<String, DevLogWriter>());
	/**
	 * Serializes writer creation so that two threads with the same key cannot both build and
	 * register a writer.
	 */
	private static Object syncObj = new Object();

	private boolean enabled;
	private String level;
	private String filenamePattern;
	private int bufferSize;
	private long flushInterval;
	private String encoding;
	private long releaseInterval;
	private String logLayout;

	/**
	 * Set by parseFilenamePattern. These flags control both placeholder substitution and which
	 * parts make up the map key.
	 */
	private boolean isTXID;
	private boolean isGUID;
	private boolean isUSER;
	/**
	 * Absolute form of the pattern, with its placeholders still in place.
	 */
	private String fixFilenamePattern;

	private Thread releaseDaemon;
	private Thread flushDaemon;


	/**
	 * devlog 객체를 반환한다.
	 * @param onlineCtx
	 * @return
	 */
	public Log getLog(IOnlineContext onlineCtx) {
		// The filename is resolved first because it becomes the key when the pattern has no
		// placeholder.
		String filename = getFilename(onlineCtx);
		String key = getKey(onlineCtx, filename);
		DevLogWriter writer = map.get(key);
		// Double-checked lookup: the unlocked get serves the common case, and the second get
		// inside the lock catches a writer created meanwhile.
		if (writer == null) {
			synchronized (syncObj) {
				writer = map.get(key);
				if (writer == null) {
					writer = new DevLogWriter();
					writer.setEnabled(enabled);
					writer.setLevel(DevLogLevel.toLevel(level));
					writer.setFilenamePattern(filename);
					writer.setBufferSize(bufferSize);
					// A flushInterval of zero or less makes every write flush at once, and in that
					// case no flush daemon is started.
					writer.setAutoFlush(flushInterval < 1);
					writer.setEncoding(encoding);
					writer.setLogLayout(logLayout);
					// init must follow the setters because it parses the filename pattern and the
					// layout those setters supplied.
					writer.init(onlineCtx);

					map.put(key, writer);
				}
			}
		}

		// A new lightweight wrapper is returned on each call, but all wrappers for a key share the
		// same writer.
		return new DevLog(writer);
	}

	public void init() {
		initFlushDeamon();
		initReleaseDeamon();
	}

	/**
	 * interrupt does not wait, so a daemon may still be mid-pass while releaseAll closes the
	 * writers.
	 */
	public void destroy() {
		destroyFlushDeamon();
		destroyReleaseDeamon();

		releaseAll();
	}

	private void parseFilenamePattern() {
		if (filenamePattern != null) {
			isTXID = filenamePattern.indexOf(PATTERN_TXID) > -1;
			isGUID = filenamePattern.indexOf(PATTERN_GUID) > -1;
			isUSER = filenamePattern.indexOf(PATTERN_USER) > -1;

			// A pattern starting with "/" is used as is. Any other pattern is placed under the
			// BRARIZA_HOME system property.
			fixFilenamePattern = filenamePattern.startsWith("/") ? filenamePattern : System.getProperty("BRARIZA_HOME") + "/" + filenamePattern;
		}
	}

	/**
	 * Parts are always appended in the order TXID, GUID, USER, whatever their order in the
	 * pattern. For example, txId T1 and login u1 with both placeholders give "T1^u1^". With no
	 * placeholder, every context shares the single writer keyed by filename.
	 */
	private String getKey(IOnlineContext onlineCtx, String filename) {
		String key = "";
		if (isTXID) 	key += onlineCtx.getTransaction().getTxId() + "^";
		if (isGUID) 	key += onlineCtx.getTransaction().getRequestId() + "^";
		if (isUSER) 	key += onlineCtx.getUserInfo().getLoginId() + "^";
		if ("".equals(key)) key = filename;

		return key;
	}

	/**
	 * String.replace substitutes every occurrence of a placeholder, not just the first.
	 */
	private String getFilename(IOnlineContext onlineCtx) {
		String filename = fixFilenamePattern;
		if (isTXID) filename = filename.replace(PATTERN_TXID, onlineCtx.getTransaction().getTxId());
		if (isGUID) filename = filename.replace(PATTERN_GUID, onlineCtx.getTransaction().getRequestId());
		if (isUSER) filename = filename.replace(PATTERN_USER, onlineCtx.getUserInfo().getLoginId());

		return filename;
	}

	private void releaseAll() {
		// Iterating a synchronized map requires holding its lock for the whole loop.
		synchronized (map) {
			Iterator<String> keys = map.keySet().iterator();
			while (keys.hasNext()) {
				String key = keys.next();
				DevLogWriter impl = map.get(key);
				impl.destroy();
			}

			map.clear();
		}
	}

	/**
	 * A writer counts as idle when its last log or level check is older than interval. For
	 * example, with interval 600000, a writer untouched for 11 minutes is removed and closed. The
	 * next getLog for that key builds a fresh writer, which appends to the existing file.
	 */
	private void release(long interval) {
		// The scan runs on a copy so the map lock is held only while copying, removing and destroying.
		Map<String, DevLogWriter> temp;
		synchronized (map) {
			temp = new HashMap<String, DevLogWriter>(map);
		}
		Iterator<String> keys = temp.keySet().iterator();

		long now = System.currentTimeMillis();
		List<String> list = new ArrayList<String>();
		while (keys.hasNext()) {
			String key = keys.next();
			DevLogWriter impl = temp.get(key);
			if (now - impl.getLastModified() > interval) {
				list.add(key);
			}
		}

		if (list.size() > 0) {
			synchronized (map) {
				for (String key: list) {
					DevLogWriter impl = map.remove(key);
					impl.destroy();
				}
			}
		}
	}

	private void initReleaseDeamon() {
		final long interval = releaseInterval;
		// Starts only for a positive interval and only when no live daemon exists, so calling init
		// again does not start a second thread.
		if (interval > 0 && (releaseDaemon == null || !releaseDaemon.isAlive())) {
			releaseDaemon = new Thread() {
				public void run() {
					while (!Thread.interrupted()) {
						try {
							// Checks run once a minute, so a release happens up to about 60
							// seconds after interval has elapsed, even for very small intervals.
							sleep(60 * 1000);
						} catch (InterruptedException e) {
							// An interrupt during sleep ends the loop here. An interrupt during
							// release is caught by the loop condition on the next pass.
							break;
						}

						release(interval);
					}
				}
			};

			releaseDaemon.start();
		}
	}

	private void destroyReleaseDeamon() {
		if (releaseDaemon != null) {
			releaseDaemon.interrupt();
		}
	}

	private void flush(long interval) {
		Map<String, DevLogWriter> temp;
		synchronized (map) {
			temp = new HashMap<String, DevLogWriter>(map);
		}
		Iterator<String> keys = temp.keySet().iterator();

		long now = System.currentTimeMillis();
		while (keys.hasNext()) {
			String key = keys.next();
			DevLogWriter impl = temp.get(key);
			// Skips writers flushed within the interval. The recorded flush time is the writer's
			// last activity time, not the moment of the flush.
			if (now - impl.getLastFlushTime() > interval) impl.flush();
		}
	}

	private void initFlushDeamon() {
		final long interval = flushInterval;
		if (interval > 0 && (flushDaemon == null || !flushDaemon.isAlive())) {
			flushDaemon = new Thread() {
				public void run() {
					while (!Thread.interrupted()) {
						try {
							sleep(60 * 1000);
						} catch (InterruptedException e) {
							break;
						}

						flush(interval);
					}
				}
			};

			flushDaemon.start();
		}
	}

	private void destroyFlushDeamon() {
		if (flushDaemon != null) {
			flushDaemon.interrupt();
		}
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public int getBufferSize() {
		return bufferSize;
	}

	public void setBufferSize(int bufferSize) {
		this.bufferSize = bufferSize;
	}

	public String getFilenamePattern() {
		return filenamePattern;
	}

	public void setFilenamePattern(String filenamePattern) {
		this.filenamePattern = filenamePattern;

		parseFilenamePattern();
	}

	public long getFlushInterval() {
		return flushInterval;
	}

	public void setFlushInterval(long flushInterval) {
		this.flushInterval = flushInterval;
	}

	public String getEncoding() {
		return encoding;
	}

	public void setEncoding(String encoding) {
		this.encoding = encoding;
	}

	public long getReleaseInterval() {
		return releaseInterval;
	}

	public void setReleaseInterval(long releaseInterval) {
		this.releaseInterval = releaseInterval;
	}

	public String getLogLayout() {
		return logLayout;
	}

	public void setLogLayout(String logLayout) {
		this.logLayout = logLayout;
	}
}
