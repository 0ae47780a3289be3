/*
 * Checks FaultAlerter and the performance report path without the started program: each test wires
 * its own objects by hand. startAlerter creates a fresh AdminChannelPeer and a FaultAlerter whose
 * own AdminChannelClient points at that peer's port, and stopPeer closes the peer after each test,
 * so every test must call startAlerter first. The performance test chains a PLogBuffer into a
 * PLogger and a PMonitorAgent, with the agent sending to the same peer through a second client
 * until the peer is closed.
 */
package brariza.framework.core.monitor.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import brariza.framework.core.monitor.FaultMessage;
import brariza.framework.core.monitor.PMonitorMessage;
import brariza.framework.core.monitor.PStatsReportEntry;
import brariza.framework.core.parameter.IWasInstanceManager;
import brariza.framework.core.parameter.WasInstance;

import org.junit.After;
import org.junit.Test;

/**
 * The admin channel: fault alerts (retry, the disabled switch, the JDBC leak job's baseline) and the performance
 * report of PLogger / PLogBuffer / PMonitorAgent, written to a file while the channel is down.
 */
public class MonitoringRulesTest {

	/**
	 * Recreated for each test by startAlerter and closed after each test by stopPeer.
	 */
	private AdminChannelPeer peer;
	private FaultAlerter alerter;

	/**
	 * dropFirst is the number of connections the peer closes without reading; the setters run
	 * before init so that init sees the client and the enabled flag.
	 */
	private void startAlerter(int dropFirst, boolean enabled) throws Exception {
		peer = new AdminChannelPeer(dropFirst);
		AdminChannelClient client = new AdminChannelClient();
		client.setPort(peer.port());
		alerter = new FaultAlerter();
		alerter.setClient(client);
		alerter.setEnabled(enabled);
		alerter.init();
	}

	@After
	public void stopPeer() throws Exception {
		peer.close();
	}

	@Test
	public void alertIsRetriedOnceAndArrivesWithItsFields() throws Exception {
		// The peer drops the first connection, so the alert can only arrive if the alerter sends
		// it a second time.
		startAlerter(1, true);
		alerter.sendMessage("HeapMonitor", "Heap exhaustion detected", 90, 80, 21, null, "(free=1<2)", null, null, null, null);

		FaultMessage msg = (FaultMessage) peer.take();
		assertEquals("HeapMonitor", msg.getFaultSourceObject());
		assertEquals("(free=1<2)", msg.getMessageDetail());
		// The severity is the second of the three numbers passed to sendMessage (90, 80, 21).
		assertEquals(80, msg.getSeverityLevel());
		assertEquals(System.getProperty("system.id"), msg.getWasInstanceId());
	}

	@Test
	public void disabledAlerterSendsNothing() throws Exception {
		startAlerter(0, false);
		alerter.sendMessage("X", "Y", 10, 10, 1, null, null, null, null, null, null);
		// poll without a timeout returns at once, so this checks that nothing is queued when
		// sendMessage has returned.
		assertNull(peer.received.poll());
	}

	@Test
	public void leakJobAlertsOnlyWhenTheCountRisesAboveTheLastOne() throws Exception {
		startAlerter(0, true);
		// The stub vendor monitor returns this same list, so the leak count set on ds before each
		// run is what that run sees.
		final List<DataSourceMonitoringResult> results = new ArrayList<DataSourceMonitoringResult>();
		JDBCLeakMonitoringJob job = new JDBCLeakMonitoringJob();
		// The stub instance manager returns a new empty WasInstance for any id and null for the
		// full list.
		job.setWasInstanceManager(new IWasInstanceManager() {
			public List<WasInstance> getAllWasInstances() { return null; }
			public WasInstance getWasInstance(String id) { return new WasInstance(); }
			public void refresh() {}
			public void refresh(String key) {}
		});
		job.setVendorMonitor(new DummyVendorMonitor() {
			public List monitorLocalWasDataSource(WasInstance wasInstance) { return results; }
		});
		DataSourceMonitoringResult ds = new DataSourceMonitoringResult();
		ds.setName("brariza");
		results.add(ds);

		// Traced against the previous count: 0 gives no alert, 2 rises from 0 and alerts, the
		// second 2 does not rise, 1 falls, and 3 rises from 1 and alerts, giving exactly two
		// alerts.
		int[] counts = { 0, 2, 2, 1, 3 };
		List<String> details = new ArrayList<String>();
		for (int count : counts) {
			ds.setLeakedConnectionCount(count);
			job.run();
		}
		Object msg;
		// Drains the peer until a one-second poll returns nothing.
		while ((msg = peer.received.poll(1, java.util.concurrent.TimeUnit.SECONDS)) != null) {
			details.add(((FaultMessage) msg).getMessageDetail());
		}
		assertEquals(2, details.size());
		assertTrue(details.get(0).endsWith("(Leak count=2)"));
		assertTrue(details.get(1).endsWith("(Leak count=3)"));
	}
	@Test
	public void performanceReportGoesToTheChannelOrElseToAFile() throws Exception {
		// Starts the peer; the agent below gets its own client pointed at the same port.
		startAlerter(0, true);
		File dir = new File(System.getProperty("java.io.tmpdir"), "brariza-pmon-" + System.nanoTime());
		PLogBuffer buffer = new PLogBuffer();
		// The transaction buffer holds two records, so the third logTransactionTime call is
		// expected to overflow and produce the PutTransactionPLogToBuffer fault.
		buffer.setBufferSizeTxLog(2);
		buffer.init();
		PLogger logger = new PLogger();
		logger.setPLogBuffer(buffer);
		logger.setEnabled(true);
		logger.init();
		AdminChannelClient client = new AdminChannelClient();
		client.setPort(peer.port());
		PMonitorAgent agent = new PMonitorAgent();
		agent.setPLogBuffer(buffer);
		agent.setClient(client);
		agent.setPMonFileDirectory(dir.getPath());
		// Short intervals keep the agent's report inside the 10-second wait of take.
		agent.setInterval1Millis(30);
		agent.setInterval2Millis(100);
		agent.init();
		try {
			// TX1 takes 250 ms and 50 ms, so its entry is expected to show a count of 2, a total
			// of 300 and a maximum of 250; the TX2 record is the one that overflows.
			PLogger.getInstance().logTransactionTime("TX1", 1000, 1250);
			PLogger.getInstance().logTransactionTime("TX1", 2000, 2050);
			PLogger.getInstance().logTransactionTime("TX2", 3000, 3010);
			FaultMessage overflow = (FaultMessage) peer.take();
			assertEquals("PutTransactionPLogToBuffer", overflow.getFaultSourceAction());

			PMonitorMessage report = (PMonitorMessage) peer.take();
			assertEquals(2, report.getTxCount());
			PStatsReportEntry tx1 = (PStatsReportEntry) report.getTxReportMap().get("TX1");
			assertEquals(2, tx1.totalCount);
			assertEquals(300, tx1.totalTime);
			assertEquals(250, tx1.maxTime);

			// With the peer closed the channel is unreachable, and the agent is expected to write
			// its next report as a .pmn file in dir.
			peer.close();
			// Waits up to 10 seconds, checking every 50 ms, for the first file to appear in the
			// directory.
			long until = System.currentTimeMillis() + 10000;
			while ((dir.list() == null || dir.list().length == 0) && System.currentTimeMillis() < until) Thread.sleep(50);
			assertTrue(dir.list()[0].endsWith(".pmn"));
		} finally {
			// Stops the agent before cleanup so it does not write into the directory while the
			// files are being deleted.
			agent.destroy();
			// Files are deleted before the directory, since File.delete does not remove a
			// directory that is not empty.
			for (File f : dir.listFiles()) f.delete();
			dir.delete();
		}
	}
}
