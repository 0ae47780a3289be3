/*
 * Tracks the threads serving online requests, counts calls and failures per component in
 * one-minute buckets, and reports threads that run too long. register stores a ThreadInfo in
 * threadMap under a key built from the request id, call index, tx id and thread id, records a
 * timeout on the context, and counts the call in the bucket of the transaction's start minute;
 * unregister removes the entry under the same key. init must run first: it sets the logger, clears
 * both maps and, when enabled, starts two background threads. One thread drops old throughput
 * buckets and the other notifies listeners about long-running threads, until destroy stops them.
 * The rest are diagnostics that read threadMap or all JVM threads.
 */
package brariza.framework.core.monitor.internal;

import java.lang.management.ManagementFactory;
import java.lang.management.MemoryMXBean;
import java.lang.management.MemoryUsage;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import brariza.framework.core.data.IOnlineContext;
import brariza.framework.core.log.LogManager;
import brariza.framework.core.monitor.IThreadManager;
import brariza.framework.core.monitor.IThreadManagerListener;
import brariza.framework.core.service.internal.OnlineContextHelper;
import brariza.framework.core.service.txprofile.ITxProfile;
import brariza.framework.core.service.txprofile.ITxProfileManager;
import brariza.framework.core.util.DateUtils;

import org.apache.commons.lang.time.FastDateFormat;
import org.apache.commons.logging.Log;

/**
 * {@link IThreadManager} implementation class.<br>
 * See {@link IThreadManager}
 * 
 */
public class ThreadManager implements IThreadManager {

	/**
	 * Master switch: while false, register, unregister and fail do nothing, and listeners can be
	 * neither added nor removed.
	 */
	private boolean enabled;

	// throughput
	private boolean					throughputEnabled;								// default:false
	/**
	 * Age limit for buckets. The cleaner drops every bucket whose minute key is at or before now
	 * minus this value, so with the default 0 each pass also drops the current minute.
	 */
	private int						throughputMinutes;
	
	// long running
	private boolean					longRunningEnabled;								// default:false
	/**
	 * Sleep between monitor passes; the monitor thread reads it on each loop, so a change takes
	 * effect at the next sleep.
	 */
	private long					longRunningIntervalMillis	= 10 * 1000L;		// default:10sec
	/**
	 * A thread is reported once its elapsed time is strictly greater than this.
	 */
	private long					longRunningBaseMillis		= 60 * 1000L;		// default:1min

	// thread timeout
	private boolean					timeoutEnabled;									// default:false
	/**
	 * Fallback used when the transaction's profile is missing or gives a timeout below 1.
	 */
	private int						timeoutBaseSeconds			= 60;				// default:60sec

	/**
	 * Used only when timeout is enabled, and then dereferenced without a null check, so it must be
	 * set before the first register.
	 */
	private ITxProfileManager		txProfileManager;
	
	/**
	 * Copy-on-write lets the monitor thread iterate while listeners are added or removed from
	 * other threads.
	 */
	private List<IThreadManagerListener> listeners = new CopyOnWriteArrayList<IThreadManagerListener>();
	/**
	 * Null until init, which is why every log call checks it first.
	 */
	private Log						logger;

	/**
	 * Keys have fixed-width digits, so string order equals time order; for example, 14:05 gives a
	 * key ending in 1405. throughputFinally depends on this.
	 */
	private static final FastDateFormat	DATE_TIME_KEY_FORMAT	= FastDateFormat.getInstance("yyyyMMddHHmm");

	/**
	 * Entries live from register to unregister; a second register with the same key replaces the
	 * first.
	 */
	private Map<String, ThreadInfo>		threadMap				= new ConcurrentHashMap<String, ThreadInfo>();
	private Map<String, ThroughputInfo>	throughputMap			= new ConcurrentHashMap<String, ThroughputInfo>();

	/**
	 * Checked by both background loops after each sleep.
	 */
	private boolean 					destroyed;
	private Thread						throughputCleaner;
	private Thread						longRunningMonitor;

	/** Returns enabled */
	public boolean isEnabled() {
		return enabled;
	}

	/** Sets enabled */
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
	
	/** Returns throughput enabled */
	public boolean isThroughputEnabled() {
		return throughputEnabled;
	}
	
	/** Sets throughput enabled */
	public void setThroughputEnabled(boolean throughputEnabled) {
		this.throughputEnabled = throughputEnabled;
	}

	/** Returns minutes for tps */
	public int getThroughputMinutes() {
		return throughputMinutes;
	}

	/** Sets minutes for tps */
	public void setThroughputMinutes(int throughputMinutes) {
		this.throughputMinutes = throughputMinutes;
	}
	
	/** Returns long running enabled */
	public boolean isLongRunningEnabled() {
		return longRunningEnabled;
	}

	/** Sets long running enabled */
	public void setLongRunningEnabled(boolean longRunningEnabled) {
		this.longRunningEnabled = longRunningEnabled;
	}
	
	/** Returns long running milliseconds */
	public long getLongRunningIntervalMillis() {
		return longRunningIntervalMillis;
	}
	
	/** Sets long running milliseconds */
	public void setLongRunningIntervalMillis(long longRunningIntervalMillis) {
		this.longRunningIntervalMillis = longRunningIntervalMillis;
	}

	/** Returns long running base */
	public long getLongRunningBaseMillis() {
		return longRunningBaseMillis;
	}

	/** Sets long running base */
	public void setLongRunningBaseMillis(long longRunningBaseMillis) {
		this.longRunningBaseMillis = longRunningBaseMillis;
	}
	
	/** Returns timeout enabled */
	public boolean isTimeoutEnabled() {
		return timeoutEnabled;
	}
	
	/** Returns timeout base */
	public int getTimeoutBaseSeconds() {
		return timeoutBaseSeconds;
	}

	/** Sets timeout base */
	public void setTimeoutBaseSeconds(int timeoutBaseSeconds) {
		this.timeoutBaseSeconds = timeoutBaseSeconds;
	}

	/** Sets timeout enabled */
	public void setTimeoutEnabled(boolean timeoutEnabled) {
		this.timeoutEnabled = timeoutEnabled;
	}

	/** Sets txProfile manager */
	public void setTxProfileManager(ITxProfileManager txProfileManager) {
		this.txProfileManager = txProfileManager;
	}
	
	// initialize
	public void init() {
		// The flags are read only here, so enabling throughput or long-running after init starts
		// no thread. Clearing the maps discards anything registered before init.
		logger = LogManager.getFwkLog();
		threadMap.clear();
		throughputMap.clear();
		if (isThroughputEnabled()) {
			this.throughputCleaner = new Thread() {
				public void run() {
					while (!destroyed) {
						// An interrupt from destroy cuts the sleep short. The loop still runs one
						// cleaning pass and then sees destroyed and exits.
						try { sleep(60000L); } catch (Exception e) {}
						throughputFinally();
					}
				}
			};
			this.throughputCleaner.start();
		}
		if (isLongRunningEnabled()) {
			this.longRunningMonitor = new Thread() {
				public void run() {
					while (!destroyed) {
						// Same pattern: the sleep length is re-read each pass, and an interrupt
						// causes one last notify pass before exit.
						try { sleep(longRunningIntervalMillis); } catch (Exception e) {}
						notifyLongRunning();
					}
				}
			};
			this.longRunningMonitor.start();
		}
	}

	// destroy
	public void destroy() {
		// The flag is set before interrupting, so the woken threads leave their loops after their
		// current pass.
		destroyed = true;
		if (throughputCleaner != null) {
			try {
				throughputCleaner.interrupt();
			} catch (Exception e) {}
		}
		if (longRunningMonitor != null) {
			try {
				longRunningMonitor.interrupt();
			} catch (Exception e) {}
		}
	}

	/** See {@link IThreadManager#register(IOnlineContext, Thread)} */
	public void register(IOnlineContext onlineCtx, Thread thread) {
		if (isEnabled()) {
			// unregister builds the key the same way, so it must get the same context and thread
			// to remove this entry.
			String pk = makePrimaryKey(onlineCtx, thread);
			ThreadInfo t = new ThreadInfo(pk, onlineCtx, thread);
			threadMap.put(pk, t);
			if (logger != null && logger.isDebugEnabled()) {
				logger.debug("[TM][register  ][" + pk + "]" + t.getInformation());
			}
			// The timeout is based on the same register time that ThreadInfo stores, so elapsed
			// time and timeout use one clock start.
			setTimeout(onlineCtx, t.registerTimeMillis);
			// Each register counts one call for the component regardless of outcome; failures are
			// counted apart through fail.
			throughput(onlineCtx);
		}
	}

	/** See {@link IThreadManager#unregister(IOnlineContext, Thread)} */
	public void unregister(IOnlineContext onlineCtx, Thread thread) {
		if (isEnabled()) {
			String pk = makePrimaryKey(onlineCtx, thread);
			// Returns null if the key was never registered or was already removed; that case is
			// logged with empty information.
			ThreadInfo t = threadMap.remove(pk);
			if (logger != null && logger.isDebugEnabled()) {
				logger.debug("[TM][unregister][" + pk + "]" + (t == null ? "" : t.getInformation()));
			}
		}
	}
	
	/** See {@link IThreadManager#fail(IOnlineContext, Thread)}*/
	public void fail(IOnlineContext onlineCtx, Thread thread) {
		if (isEnabled()) {
			// Only the failure count changes; the thread entry stays until unregister.
			throughputfail(onlineCtx);
		}
	}
	
	/** See {@link IThreadManager#addLongRunningListener(IThreadManagerListener)} */
	public void addLongRunningListener(IThreadManagerListener listener) {
		// Disabled or null cases return silently. A listener offered while long-running is off is
		// not kept, even if the setting is turned on later.
		if (listener == null || !isEnabled() || !isLongRunningEnabled()) {
			return;
		}
		// The duplicate check means each listener is called once per notify pass.
		if (!this.listeners.contains(listener)) {
			this.listeners.add(listener);
		}
	}
	
	/** See {@link IThreadManager#removeLongRunningListener(IThreadManagerListener)} */
	public void removeLongRunningListener(IThreadManagerListener listener) {
		if (listener == null || !isEnabled() || !isLongRunningEnabled()) {
			return;
		}
		if (this.listeners.contains(listener)) {
			this.listeners.remove(listener);
		}
	}

	// ==================== function method ====================

	/** Returns current thread information list */
	public List<Map<String, String>> getInformation() {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		// Copies the values first, so registers and unregisters during the loop do not affect this
		// result.
		List<ThreadInfo> values = new ArrayList<ThreadInfo>(threadMap.values());
		for (ThreadInfo ti : values) {
			list.add(ti.getInformation());
		}
		return list;
	}

	/** Returns throughput information for last minutes */
	public Map<String, Map<String, String>> getThroughputInformation() {
		Map<String, Map<String, String>> map = new HashMap<String, Map<String, String>>();
		// The cleaner may remove a key between this snapshot and the get below, hence the null
		// check.
		List<String> keys = new ArrayList<String>(throughputMap.keySet());
		for (String key : keys) {
			ThroughputInfo ti = throughputMap.get(key);
			if (ti != null) {
				map.put(key, ti.getInformation());
			}
		}
		return map;
	}

	/**
	 * Kills the thread.<br>
	 * Unsupported operation.<br>
	 * 
	 * @param pk primary key
	 * @return killed message
	 */
	@Deprecated
	public String kill(String pk) {
		return "Unsupported operation.";
	}

	/**
	 * Marks the interrupted flag.<br>
	 * You must add marked observer to business source.<br>
	 * 
	 * @param pk primary key
	 * @return interrupted message
	 */
	public String interrupt(String pk) {
		// Only sets a mark on the request's context; the Java thread is never interrupted, so
		// request code must check the mark. Returns "not exist." once the key has been
		// unregistered.
		ThreadInfo ti = threadMap.get(pk);
		if (ti != null) {
			if (logger != null && logger.isWarnEnabled()) {
				logger.warn("[TM][interrupt][" + pk + "] request. " + ti.getInformation());
			}
			// 인터럽트 Flag 인 경우는 스레드에 설정하지 않는다.
			OnlineContextHelper.setInterruptMarked(ti.getOnlineContext(), true);
			if (logger != null && logger.isWarnEnabled()) {
				logger.warn("[TM][interrupt][" + pk + "] success.");
			}
			return "interrupt request success.";
		}
		if (logger != null && logger.isWarnEnabled()) {
			logger.warn("[TM][interrupt][" + pk + "] not exist.");
		}
		return "not exist.";
	}

	/**
	 * Gets stack trace by thread details.<br>
	 * 
	 * @param pk primary key
	 * @return stack trace
	 */
	public List<String> getStackTrace(String pk) {
		// Returns null for an unknown key; otherwise a single-element list with the header and
		// frames of that thread.
		ThreadInfo ti = threadMap.get(pk);
		if (ti != null) {
			Thread t = ti.getThread();
			if (t != null) {
				List<String> list = new ArrayList<String>();
				StringBuilder buff = new StringBuilder();
				// 1. 스레드상태 정보
				buff.setLength(0);
				getThreadDump(buff, t, t.getStackTrace());
				list.add(buff.toString());
				return list;
			}
		}
		return null;
	}

	/**
	 * Gets all stack traces by thread details.<br>
	 * 
	 * @return all stack traces
	 */
	public List<String> getAllStackTraces() {
		// The result has the system properties at index 0, memory at 1, the thread-state summary
		// at 2, and one dump per live thread after that.
		Map<Thread, StackTraceElement[]> m = Thread.getAllStackTraces();
		List<String> list = new ArrayList<String>(m.size() + 2);
		StringBuilder buff = new StringBuilder();
		// 1. 시스템 정보
		buff.setLength(0);
		String[] keys = new String[] { "java.vm.name", "java.vm.version", "java.vm.vendor", "java.vm.info", "java.library.path", "java.class.path", "java.class.version", "os.name", "os.arch", "os.version", "file.encoding", "user.country" };
		buff.append("System Properties");
		for (String key : keys) {
			buff.append("\n\t").append(key).append("=").append(System.getProperty(key));
		}
		list.add(buff.toString());
		// 2. 메모리 정보
		buff.setLength(0);
		buff.append("Memory Summary");
		String javaVersion = System.getProperty("java.specification.version");
		// String comparison of the spec version. "1.8" passes, and "11" also passes because '1'
		// sorts after '.'.
		if (javaVersion.compareTo("1.5") >= 0) { // java 1.5
			@SuppressWarnings("restriction") MemoryMXBean mem = ManagementFactory.getMemoryMXBean();
			@SuppressWarnings("restriction") MemoryUsage heapMem = mem.getHeapMemoryUsage();
			@SuppressWarnings("restriction") MemoryUsage nonHeapMem = mem.getNonHeapMemoryUsage();
			buff.append("\n\t HEAP_INIT=").append(heapMem.getInit());
			buff.append("\n\t HEAP_USED=").append(heapMem.getUsed());
			buff.append("\n\t HEAP_COMMITTED=").append(heapMem.getCommitted());
			buff.append("\n\t HEAP_MAX=").append(heapMem.getMax());
			buff.append("\n\t NON_HEAP_INIT=").append(nonHeapMem.getInit());
			buff.append("\n\t NON_HEAP_USED=").append(nonHeapMem.getUsed());
			buff.append("\n\t NON_HEAP_COMMITTED=").append(nonHeapMem.getCommitted());
			buff.append("\n\t NON_HEAP_MAX=").append(nonHeapMem.getMax());
		} else {
			Runtime rt = Runtime.getRuntime();
			long total = rt.totalMemory();
			long free = rt.freeMemory();
			long max = rt.maxMemory();
			// The runtime fallback has no initial size, so -1 is printed and no non-heap lines
			// appear.
			buff.append("\n\t HEAP_INIT=").append(-1);
			buff.append("\n\t HEAP_USED=").append((total - free));
			buff.append("\n\t HEAP_COMMITTED=").append(total);
			buff.append("\n\t HEAP_MAX=").append(max);
		}
		list.add(buff.toString());
		// 3. 스레드 정보
		list.add("");
		if (m != null) {
			Map<Thread.State, Integer> counts = new HashMap<Thread.State, Integer>();
			Iterator<Map.Entry<Thread, StackTraceElement[]>> entrys = m.entrySet().iterator();
			while (entrys.hasNext()) {
				Map.Entry<Thread, StackTraceElement[]> entry = entrys.next();
				Thread t = entry.getKey();
				int cnt = 0;
				// Tallies threads per state; the first thread in a state starts at 0 and is stored
				// as 1.
				Integer tmp = counts.get(t.getState());
				if (tmp != null) {
					cnt = tmp.intValue();
				}
				counts.put(t.getState(), ++cnt);
				// 1. 스레드상태 정보
				buff.setLength(0);
				getThreadDump(buff, t, entry.getValue());
				list.add(buff.toString());
			}
			Iterator<Map.Entry<Thread.State, Integer>> entrys1 = counts.entrySet().iterator();
			buff.setLength(0);
			buff.append("State Summary");
			while (entrys1.hasNext()) {
				Map.Entry<Thread.State, Integer> entry = entrys1.next();
				buff.append("\n\t").append(entry.getKey()).append("=").append(entry.getValue());
			}
			// Replaces the placeholder rather than appending, so the summary stays ahead of the
			// per-thread dumps.
			list.set(2, buff.toString());
		}
		return list;
	}

	/**
	 * Appends a one-line header (name, daemon, state, id, priority, identity hash, group, class),
	 * then one "at" line per frame; null traces give a header only.
	 */
	private void getThreadDump(StringBuilder buff, Thread t, StackTraceElement[] traces) {
		buff.append("\"").append(t.getName()).append("\"");
		if (t.isDaemon()) {
			buff.append(" daemon");
		}
		buff.append(" ").append(t.getState());
		buff.append(" id=").append(t.getId());
		buff.append(" priority=").append(t.getPriority());
		buff.append(" hashcode=").append(t.hashCode());
		ThreadGroup tg = t.getThreadGroup();
		buff.append(" threadGroup=").append((tg != null ? tg.getName() : ""));
		buff.append(" class=").append(t.getClass().getName());
		if (traces != null) {
			for (int i = 0; i < traces.length; i++) {
				buff.append("\n\tat ");
				buff.append(traces[i].toString());
			}
		}
	}

	// ==================== inner class ====================
	
	public class ThreadInfo implements IThreadInfo {
		private String id;
		private String requestId;
		private String txId;
		private Thread thread;
		private IOnlineContext onlineCtx;
		private long registerTimeMillis;
		/**
		 * Set by the monitor thread so each registration is reported at most once; a re-register
		 * creates a new ThreadInfo that starts unflagged.
		 */
		private boolean longRunningNotified;

		public ThreadInfo(String id, IOnlineContext onlineCtx, Thread thread) {
			this.id = id;
			// Request and tx ids are read once here; later changes to the transaction do not show
			// in this entry.
			this.requestId = onlineCtx.getTransaction().getRequestId();
			this.txId = onlineCtx.getTransaction().getTxId();
			this.thread = thread;
			this.onlineCtx = onlineCtx;
			// Base time for the elapsed time, the long-running check and the timeout.
			registerTimeMillis = System.currentTimeMillis();
		}

		public String getId() {
			return id;
		}
		public String getRequestId() {
			return requestId;
		}
		public String getTxId() {
			return txId;
		}
		public IOnlineContext getOnlineContext() {
			return onlineCtx;
		}
		public Thread getThread() {
			return thread;
		}
		public long getRegisterTimeMillis() {
			return registerTimeMillis;
		}
		public long getElpasedTimeMillis() {
			// Computed on each call, so repeated reads grow.
			return System.currentTimeMillis() - registerTimeMillis;
		}
		public Map<String, String> getInformation() {
			Map<String, String> map = new HashMap<String, String>();
			map.put("pk", id);
			map.put("requestId", requestId);
			map.put("txId", txId);
			map.put("registerTimeMillis", String.valueOf(registerTimeMillis));
			map.put("elapsedTimeMillis", String.valueOf(getElpasedTimeMillis()));
			// Reads the context's current interrupt mark, so a call to interrupt shows here at
			// once.
			map.put("isInterruptMarked", String.valueOf(OnlineContextHelper.isInterruptMarked(onlineCtx)));
			map.put("interruptMarkedCount", String.valueOf(OnlineContextHelper.getInterruptMarkedCount(onlineCtx)));
			map.put("isLongRunningNotified", String.valueOf(longRunningNotified));
			map.put("threadId", String.valueOf(thread.getId()));
			map.put("threadName", thread.getName());
			map.put("threadClassName", thread.getClass().getName());
			map.put("threadHashCode", String.valueOf(thread.hashCode()));
			ThreadGroup tg = thread.getThreadGroup();
			map.put("threadGroupName", (tg != null ? tg.getName() : ""));
			return map;
		}
	}
	
	public static class ThroughputInfo {
		/**
		 * A plain HashMap, guarded by the synchronized methods of this class.
		 */
		private Map<String, ThroughputCount> throughputs = new HashMap<String, ThroughputCount>();
		public synchronized void add(String componentFqId) {
			ThroughputCount count = throughputs.get(componentFqId);
			if (count == null) {
				count = new ThroughputCount();
				throughputs.put(componentFqId, count);
			}
			count.plus();
		}
		/**
		 * A component first seen through fail gets an entry with count 0 and fail 1.
		 */
		public synchronized void fail(String componentFqId) {
			ThroughputCount count = throughputs.get(componentFqId);
			if (count == null) {
				count = new ThroughputCount();
				throughputs.put(componentFqId, count);
			}
			count.fail();
		}
		public synchronized Map<String, String> getInformation() {
			Map<String, String> map = new HashMap<String, String>();
			for (Map.Entry<String, ThroughputCount> entry : throughputs.entrySet()) {
				String componentFqId = entry.getKey();
				ThroughputCount count = entry.getValue();
				map.put(componentFqId, String.valueOf(count.get()));
				// Two keys per component; for example, component A with 3 calls and 1 failure
				// gives A=3 and A_fail=1.
				map.put(componentFqId + "_fail", String.valueOf(count.getFail()));
			}
			return map;
		}
	}
	
	public static class ThroughputCount {
		/**
		 * Not synchronized itself; it is changed only inside ThroughputInfo's synchronized
		 * methods.
		 */
		private long count;
		private long fail;
		public void plus() {
			count++;
		}
		public void fail() {
			fail++;
		}
		public long get() {
			return count;
		}
		public long getFail() {
			return fail;
		}
	}

	// ==================== private method ====================

	private void throughput(IOnlineContext onlineCtx) {
		if (isThroughputEnabled()) {
			// Counted under the component id of the runtime context, inside the bucket chosen by
			// throughputOf.
			throughputOf(onlineCtx).add(onlineCtx.getRuntimeContext().getComponentId());
		}
	}
	
	private void throughputfail(IOnlineContext onlineCtx) {
		if (isThroughputEnabled()) {
			throughputOf(onlineCtx).fail(onlineCtx.getRuntimeContext().getComponentId());
		}
	}

	/**
	 * The bucket of the transaction start minute, not the register time (a transaction that
	 * started in the previous minute counts there), made under the map's lock on first use.
	 */
	private ThroughputInfo throughputOf(IOnlineContext onlineCtx) {
		String key = DATE_TIME_KEY_FORMAT.format(onlineCtx.getTransaction().getStartTime());
		synchronized (throughputMap) {
			ThroughputInfo throughput = throughputMap.get(key);
			if (throughput == null) {
				throughput = new ThroughputInfo();
				throughputMap.put(key, throughput);
			}
			return throughput;
		}
	}

	private void throughputFinally() {
		List<String> finallyList = new ArrayList<String>();
		// Cutoff is now minus throughputMinutes. With 5 minutes at 14:07 the cutoff is 1402, so
		// buckets 1402 and older go and 1403 to 1407 stay.
		String finallyDateTime = DateUtils.dateToString(new Date(DateUtils.addMinute(DateUtils.getCurrentTimeStamp(), -throughputMinutes).getTime()), "yyyyMMddHHmm");
		Iterator<String> dateTimes = throughputMap.keySet().iterator();
		while (dateTimes.hasNext()) {
			String dateTime = dateTimes.next();
			// Lexical comparison is valid because both strings use the same fixed-width pattern.
			if (dateTime.compareTo(finallyDateTime) <= 0) {
				finallyList.add(dateTime);
			}
		}
		for (String key : finallyList) {
			throughputMap.remove(key);
		}
	}

	private void notifyLongRunning() {
		// With no listeners nothing is flagged, so a listener added later is still told about
		// threads that crossed the threshold earlier.
		if (listeners.size() < 1) {
			return;
		}
		long currentTimeMillis = System.currentTimeMillis();
		List<ThreadInfo> targets = new ArrayList<ThreadInfo>();
		List<ThreadInfo> values = new ArrayList<ThreadInfo>(threadMap.values());
		for (ThreadInfo ti : values) {
			if (!ti.longRunningNotified) {
				long elpasedTime = currentTimeMillis - ti.getRegisterTimeMillis();
				if ( elpasedTime > this.longRunningBaseMillis ) {
					// The flag is set before notifying, so a thread is not reported again even if
					// a listener throws.
					ti.longRunningNotified = true;
					targets.add(ti);
				}
			}
		}
		if (targets.size() > 0) {
			// All listeners receive the same array instance.
			IThreadManager.IThreadInfo[] array = targets.toArray(new IThreadManager.IThreadInfo[targets.size()]);
			for (IThreadManagerListener listener : this.listeners) {
				try {
					// Exceptions are swallowed so the remaining listeners still run and the
					// monitor loop keeps going.
					listener.performed(array);
				} catch (Exception e) {
				}
			}
		}
	}
	
	private void setTimeout(IOnlineContext onlineCtx, long registerTimeMillis) {
		if (isTimeoutEnabled()) {
			int timeout = 0;
			// The profile is looked up by tx id; a profile timeout of 0, or no profile at all,
			// falls back to timeoutBaseSeconds (60 by default).
			ITxProfile profile = this.txProfileManager.get(onlineCtx.getTransaction().getTxId());
			if (profile != null) {
				timeout = profile.getTxTimeout();	// by TX
			}
			if (timeout < 1 ) {
				timeout = timeoutBaseSeconds; 		// by Global Config
			}
			// 여기서는 스레드를 kill 하지 않고 플래그만 설정
			// 각 모듈별로 플래그를 확인한 후 timeout 처리를 해야 됨
			OnlineContextHelper.setTransactionTimeout(onlineCtx, timeout, registerTimeMillis);
		}
	}

	// primary key generate
	private String makePrimaryKey(IOnlineContext onlineCtx, Thread thread) {
		// Example: request R1, call index 2, tx TX01 and thread id 17 give "R1_2_TX01_17". The
		// call index keeps calls with the same request, tx and thread apart.
		return onlineCtx.getTransaction().getRequestId() + "_" + onlineCtx.getTransaction().getCallIndex() + "_" + onlineCtx.getTransaction().getTxId() + "_" + thread.getId();
	}
}
