/*
 * Runs a background thread that drains per-transaction and per-SQL timing entries from a shared
 * PLogBuffer and folds them into per-id statistics inside one PMonitorMessage. Every
 * interval2Millis it adds heap, non-heap and thread-count figures, sends the message through
 * AdminChannelClient and resets it. If sending throws, the message is serialized to a timestamped
 * .pmn file instead. init needs the PLogBuffer to be set first, and it starts the thread. destroy
 * interrupts the thread, and restartThreadManually stops and joins the thread before running init
 * again.
 */
package brariza.framework.core.monitor.internal;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import brariza.framework.core.log.LogManager;
import brariza.framework.core.monitor.IPMonitorAgent;
import brariza.framework.core.monitor.PMonitorMessage;
import brariza.framework.core.monitor.PStatsReportEntry;
import brariza.framework.core.prototype.AbsFwkService;
import brariza.framework.core.util.BaseUtils;
import brariza.framework.core.util.DateUtils;
import brariza.framework.core.util.StringUtils;

import org.springframework.util.ClassUtils;
import org.springframework.util.ReflectionUtils;

/**
 * FW의 성능정보를 관리하기 위한 클래스이다.<br>
 * 수집된 성능정보를 AdminServer로 전송하고, 전송에 실패하면 파일에 기록한다.<br>
 */
public class PMonitorAgent extends AbsFwkService implements Runnable, IPMonitorAgent {
	/**
	 * Only restartThreadManually reads this flag; clearing it does not stop a thread that is
	 * already running.
	 */
	private boolean enabled = true;
	private PLogBuffer pLogBuffer;
	private Thread thread;
	/**
	 * run passes these arrays to transferBufferToAgent and then replaces both fields with the
	 * arrays from the returned map, so they can be different objects after each cycle.
	 */
	private PLogBuffer.PLogEntry[] txLogBuffer;
	private PLogBuffer.PLogEntry[] sqlLogBuffer;
	/**
	 * Counts and sums accumulate across cycles and are cleared only after each send attempt in
	 * run.
	 */
	private PMonitorMessage pMonitorMessage;

	private AdminChannelClient client;

	// interval1Millis마다 txLogBuffer와 sqlLogBuffer를 pMonitorMessage에 추가한다.
	// interval2Millis마다 FW성능정보 요약통계를 AdminServer로 전송하고, 실패하면 파일에 기록한다.
	private long interval1Millis = 3000;
	/**
	 * The send test in run is strict. With 3000 ms cycles ending at about 3000, 6000, …, 30000 ms,
	 * 30000 - 0 > 30000 is false, so the first send happens near 33000 ms.
	 */
	private long interval2Millis = 30 * 1000;

	private SimpleDateFormat sdf;

	private String systemId;
	private String pMonFileDirectory;

	/**
	 * {@link AbsFwkService#init()}을 구현한다.
	 */
	@Override
	public void init() {
		systemId = BaseUtils.getCurrentWasInstanceId();

		pMonitorMessage = new PMonitorMessage();

		// pLogBuffer must already be set, or this dereference throws a NullPointerException.
		txLogBuffer = pLogBuffer.createPLogBuffer(pLogBuffer.getBufferSizeTxLog());
		sqlLogBuffer = pLogBuffer.createPLogBuffer(pLogBuffer.getBufferSizeSqlLog());

		// Used only by calcAndAddToReport on the agent thread. restartThreadManually recreates it
		// only after joining the old thread.
		sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS");

		// Uses the same directory rule as writePLogReportToFile, so file writes have a directory
		// to go into.
		if (StringUtils.isEmpty(pMonFileDirectory)) {
			new File(BaseUtils.getFwkHome() + "/pmon").mkdirs();
		} else {
			new File(pMonFileDirectory).mkdirs();
		}

		// Each init starts a new thread, which is why restartThreadManually stops the old one
		// first.
		thread = new Thread(this);
		thread.start();
	}

	@Override
	public void destroy() {
		// Interrupting breaks run out of its sleep or its loop check without waiting. Statistics
		// gathered since the last send are not sent.
		thread.interrupt();
	}

	/**
	 * {@link IPMonitorAgent#getPLogBuffer()}을 구현한다.
	 */
	public PLogBuffer getPLogBuffer() {
		return pLogBuffer;
	}

	/**
	 * {@link IPMonitorAgent#setPLogBuffer(PLogBuffer)}을 구현한다.
	 */
	public void setPLogBuffer(PLogBuffer logBuffer) {
		pLogBuffer = logBuffer;
	}

	/**
	 * {@link IPMonitorAgent#getInterval1Millis()}을 구현한다.
	 */
	public long getInterval1Millis() {
		return interval1Millis;
	}

	/**
	 * {@link IPMonitorAgent#setInterval1Millis(long)}을 구현한다.
	 */
	public void setInterval1Millis(long interval1InMillis) {
		interval1Millis = interval1InMillis;
	}

	/**
	 * {@link IPMonitorAgent#getInterval2Millis()}을 구현한다.
	 */
	public long getInterval2Millis() {
		return interval2Millis;
	}

	/**
	 * {@link IPMonitorAgent#setInterval2Millis(long)}을 구현한다.
	 */
	public void setInterval2Millis(long interval2InMillis) {
		interval2Millis = interval2InMillis;
	}

	/**
	 * {@link IPMonitorAgent#getPMonFileDirectory()}을 구현한다.
	 */
	public String getPMonFileDirectory() {
		return pMonFileDirectory;
	}

	/**
	 * {@link IPMonitorAgent#setPMonFileDirectory(String)}을 구현한다.
	 */
	public void setPMonFileDirectory(String monFileDirectory) {
		pMonFileDirectory = monFileDirectory;
	}

	/**
	 * {@link IPMonitorAgent#getClient()}을 구현한다.
	 */
	public AdminChannelClient getClient() {
		return client;
	}

	/**
	 * {@link IPMonitorAgent#setClient(AdminChannelClient)}을 구현한다.
	 */
	public void setClient(AdminChannelClient client) {
		this.client = client;
	}

	/**
	 * {@link IPMonitorAgent#restartThreadManually()}을 구현한다.
	 */
	public void restartThreadManually() {
		// When disabled, the call does nothing. join waits until the old loop has returned, so it
		// no longer touches the fields that init is about to replace.
		if (enabled) {
			if (thread != null) {
				thread.interrupt();
				try {
					thread.join();
				} catch (InterruptedException e) {
					// Restores the caller's interrupt flag and gives up without restarting.
					Thread.currentThread().interrupt();
					return;
				}
			}
			// init creates a fresh message and fresh buffers, so statistics not yet sent are
			// discarded.
			init();
		}
	}

	private void getJvmMonitoringInfo() {
		String javaVersion = System.getProperty("java.specification.version");
		// The version check compares strings. "1.8" passes, and "11" also passes because '1' sorts
		// after '.'.
		if (javaVersion.compareTo("1.5") >= 0) {
			// java.lang.management API는 1.5 이상에서만 있으므로 리플렉션으로 호출한다.
			Method getMemoryMXBeanMethod = ReflectionUtils.findMethod(ClassUtils.resolveClassName("java.lang.management.ManagementFactory", null), "getMemoryMXBean",
					new Class[]{});
			Object memObj = ReflectionUtils.invokeMethod(getMemoryMXBeanMethod, null);
			Method getHeapMemoryUsage = ReflectionUtils.findMethod(ClassUtils.resolveClassName("java.lang.management.MemoryMXBean", null), "getHeapMemoryUsage", new Class[]{});
			Object muHeapObj = ReflectionUtils.invokeMethod(getHeapMemoryUsage, memObj);
			Method getNonHeapMemoryUsage = ReflectionUtils.findMethod(ClassUtils.resolveClassName("java.lang.management.MemoryMXBean", null), "getNonHeapMemoryUsage", new Class[]{});
			Object muNonHeapObj = ReflectionUtils.invokeMethod(getNonHeapMemoryUsage, memObj);

			Class classMemoryUsage = ClassUtils.resolveClassName("java.lang.management.MemoryUsage", null);
			Method getMemHeapMaxByte = ReflectionUtils.findMethod(classMemoryUsage, "getMax", new Class[]{});
			Method getMemHeapUsedByte = ReflectionUtils.findMethod(classMemoryUsage, "getUsed", new Class[]{});
			Method getMemHeapCommittedByte = ReflectionUtils.findMethod(classMemoryUsage, "getCommitted", new Class[]{});
			// The three MemoryUsage getter Methods are reused for the non-heap object, since both
			// usage objects are MemoryUsage instances. Each boxed Long is unboxed here.
			long memHeapMaxByte = (Long)ReflectionUtils.invokeMethod(getMemHeapMaxByte, muHeapObj);
			long memHeapUsedByte = (Long)ReflectionUtils.invokeMethod(getMemHeapUsedByte, muHeapObj);
			long memHeapCommittedByte = (Long)ReflectionUtils.invokeMethod(getMemHeapCommittedByte, muHeapObj);
			long memNonHeapMaxByte = (Long)ReflectionUtils.invokeMethod(getMemHeapMaxByte, muNonHeapObj);
			long memNonHeapUsedByte = (Long)ReflectionUtils.invokeMethod(getMemHeapUsedByte, muNonHeapObj);
			long memNonHeapCommittedByte = (Long)ReflectionUtils.invokeMethod(getMemHeapCommittedByte, muNonHeapObj);

			pMonitorMessage.setMemHeapMaxByte(memHeapMaxByte);
			pMonitorMessage.setMemHeapUsedByte(memHeapUsedByte);
			pMonitorMessage.setMemHeapCommittedByte(memHeapCommittedByte);
			pMonitorMessage.setMemNonHeapMaxByte(memNonHeapMaxByte);
			pMonitorMessage.setMemNonHeapUsedByte(memNonHeapUsedByte);
			pMonitorMessage.setMemNonHeapCommittedByte(memNonHeapCommittedByte);

			Method getThreadMXBean = ReflectionUtils.findMethod(ClassUtils.resolveClassName("java.lang.management.ManagementFactory", null), "getThreadMXBean", new Class[]{});
			Object threadMXBean = ReflectionUtils.invokeMethod(getThreadMXBean, null);
			Method getThreadCount = ReflectionUtils.findMethod(ClassUtils.resolveClassName("java.lang.management.ThreadMXBean", null), "getThreadCount", new Class[]{});
			int threadCount = (Integer)ReflectionUtils.invokeMethod(getThreadCount, threadMXBean);

			pMonitorMessage.setThreadCount(threadCount);
		} else {
			// The fallback reports totalMemory as the heap maximum and total minus free as used.
			// For example, 256 MB total and 56 MB free gives 200 MB. Committed and all non-heap
			// values are 0.
			long total = Runtime.getRuntime().totalMemory();
			long free = Runtime.getRuntime().freeMemory();

			pMonitorMessage.setMemHeapMaxByte(total);
			pMonitorMessage.setMemHeapUsedByte(total - free);
			pMonitorMessage.setMemHeapCommittedByte(0);
			pMonitorMessage.setMemNonHeapMaxByte(0);
			pMonitorMessage.setMemNonHeapUsedByte(0);
			pMonitorMessage.setMemNonHeapCommittedByte(0);

			pMonitorMessage.setThreadCount(Thread.activeCount());
		}
	}

	/**
	 * On any exception the error is logged and the message goes to a file. run still resets the
	 * message afterwards, so the file is then its only copy.
	 */
	private void sendPLogReportToAdminServer() {
		try {
			client.sendMessage(pMonitorMessage);
		} catch (Exception e) {
			log.error("Can not send PMonitorMessage to AdminServer", e);
			writePLogReportToFile();
		}
	}

	private void writePLogReportToFile() {
		ObjectOutputStream out = null;

		File pmonFile = null;
		File pmonFileTmp = null;

		if (StringUtils.isEmpty(pMonFileDirectory)) {
			// The file name is the current time to the second plus .pmn. It goes under the
			// framework home's pmon folder when no directory is configured.
			pmonFile = new File(BaseUtils.getFwkHome() + "/pmon/" + DateUtils.getCurrentDate("yyyyMMddHHmmss") + ".pmn");
		} else {
			pmonFile = new File(pMonFileDirectory + "/" + DateUtils.getCurrentDate("yyyyMMddHHmmss") + ".pmn");
		}

		// Writing to a .tmp file and renaming it means a file with the .pmn name appears only
		// after the object has been fully written and closed.
		pmonFileTmp = new File(pmonFile.getParentFile(), pmonFile.getName() + ".tmp");

		try {
			out = new ObjectOutputStream(new BufferedOutputStream(new FileOutputStream(pmonFileTmp)));

			out.writeObject(pMonitorMessage);
			// Closing here flushes the buffered stream before the rename. The close in finally
			// covers failures in writeObject, and any exception it throws is ignored.
			out.close();

			pmonFileTmp.renameTo(pmonFile);
		} catch (Exception e) {
			LogManager.getFwkLog().error("Can not write PMonitorMessage", e);
		} finally {
			try {
				out.close();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Reads only the first Length entries of each array. Each entry's elapsed time, end minus
	 * start, is added to the entry for its id in the message's report map. For example, two tx
	 * entries with id A taking 40 and 10 ms add 2 to totalCount, add 50 to totalTime, leave
	 * maxTime at least 40 and add 50 to txTotalTime.
	 */
	private void calcAndAddToReport(long startTime, long endTime, PLogBuffer.PLogEntry[] txLogBuffer, int txLogBufferLength, PLogBuffer.PLogEntry[] sqlLogBuffer, int sqlLogBufferLength) {
		String startTimeDt = sdf.format(new Date(startTime));
		String endTimeDt = sdf.format(new Date(endTime));

		HashMap txReport = pMonitorMessage.getTxReportMap();
		HashMap sqlReport = pMonitorMessage.getSqlReportMap();

		long txTotalTime = 0;
		long sqlTotalTime = 0;

		for (int i = 0; i < txLogBufferLength; i++) {
			PStatsReportEntry txStats = (PStatsReportEntry)txReport.get(txLogBuffer[i].id);

			if (txStats == null) {
				txReport.put(txLogBuffer[i].id, txStats = new PStatsReportEntry(txLogBuffer[i].id));
			}

			long elaptime = txLogBuffer[i].endTime - txLogBuffer[i].startTime;

			txStats.totalCount++;
			txStats.totalTime += elaptime;
			txStats.maxTime = Math.max(txStats.maxTime, elaptime);
			txStats.minTime = Math.min(txStats.minTime, elaptime);

			txTotalTime += elaptime;
		}

		for (int i = 0; i < sqlLogBufferLength; i++) {
			PStatsReportEntry sqlStats = (PStatsReportEntry)sqlReport.get(sqlLogBuffer[i].id);

			if (sqlStats == null) {
				sqlReport.put(sqlLogBuffer[i].id, sqlStats = new PStatsReportEntry(sqlLogBuffer[i].id));
			}

			long elaptime = sqlLogBuffer[i].endTime - sqlLogBuffer[i].startTime;

			sqlStats.totalCount++;
			sqlStats.totalTime += elaptime;
			sqlStats.maxTime = Math.max(sqlStats.maxTime, elaptime);
			sqlStats.minTime = Math.min(sqlStats.minTime, elaptime);

			sqlTotalTime += elaptime;
		}

		// Passes both epoch millis and the yyyyMMddHHmmssSSS strings. The add methods accumulate
		// counts and sums until the message is reset.
		pMonitorMessage.setWasInstanceId(systemId);
		pMonitorMessage.setStartTimeMin(startTime, startTimeDt);
		pMonitorMessage.setEndTimeMax(endTime, endTimeDt);
		pMonitorMessage.addTxCount(txLogBufferLength);
		pMonitorMessage.addSqlCount(sqlLogBufferLength);
		pMonitorMessage.addTxTimeSumMillis(txTotalTime);
		pMonitorMessage.addSqlTimeSumMillis(sqlTotalTime);
	}

	/**
	 * {@link Runnable#run()}을 구현한다.
	 */
	public void run() {

		// The first cycle sleeps a full interval1Millis. Later cycles sleep for what is left of
		// the interval.
		long sleepTime = interval1Millis;
		long startTime = System.currentTimeMillis();
		long endTime = 0;
		long lastSendToQueueTime = startTime;

		while (true) {
			if (Thread.interrupted()) {
				return;
			}

			try {
				Thread.sleep(sleepTime);
			} catch (InterruptedException e) {
				return;
			}

			Map map = pLogBuffer.transferBufferToAgent(txLogBuffer, sqlLogBuffer);
			// endTime is taken right after draining, so this cycle covers the span from startTime
			// to endTime.
			endTime = System.currentTimeMillis();

			txLogBuffer = (PLogBuffer.PLogEntry[])map.get("txLogBuffer");
			int txLogBufferLength = ((Integer)map.get("txLogBufferLength")).intValue();
			sqlLogBuffer = (PLogBuffer.PLogEntry[])map.get("sqlLogBuffer");
			int sqlLogBufferLength = ((Integer)map.get("sqlLogBufferLength")).intValue();

			calcAndAddToReport(startTime, endTime, txLogBuffer, txLogBufferLength, sqlLogBuffer, sqlLogBufferLength);

			if (endTime - lastSendToQueueTime > interval2Millis) {
				getJvmMonitoringInfo();
				sendPLogReportToAdminServer();
				// The reset happens after every send attempt, whether it succeeded or fell back to
				// a file.
				pMonitorMessage.init();
				lastSendToQueueTime = endTime;
			}

			// Subtracts the time spent processing. With 3000 ms and 120 ms of work, it sleeps 2880
			// ms. If the work takes longer than the interval, the sleep drops to the 10 ms floor.
			sleepTime = Math.max(interval1Millis - (System.currentTimeMillis() - endTime), 10);
			// The next window starts exactly where this one ended, so the windows are contiguous.
			startTime = endTime;
		}
	}

	/**
	 * {@link IPMonitorAgent#setEnabled(boolean)}을 구현한다.
	 */
	public void setEnabled(boolean enabled) {
		// Takes effect only on the next restartThreadManually call.
		this.enabled = enabled;
	}
}
