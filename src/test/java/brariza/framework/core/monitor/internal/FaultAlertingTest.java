package brariza.framework.core.monitor.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import brariza.framework.core.monitor.FaultMessage;
import brariza.framework.core.parameter.IWasInstanceManager;
import brariza.framework.core.parameter.WasInstance;

import org.junit.After;
import org.junit.Test;

/**
 * Fault alerts through the admin channel: retry, the disabled switch, and the JDBC leak job's baseline.
 */
public class FaultAlertingTest {

	private AdminChannelPeer peer;
	private FaultAlerter alerter;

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
		startAlerter(1, true);
		alerter.sendMessage("HeapMonitor", "Heap exhaustion detected", 90, 80, 21, null, "(free=1<2)", null, null, null, null);

		FaultMessage msg = (FaultMessage) peer.take();
		assertEquals("HeapMonitor", msg.getFaultSourceObject());
		assertEquals("(free=1<2)", msg.getMessageDetail());
		assertEquals(80, msg.getSeverityLevel());
		assertEquals(System.getProperty("system.id"), msg.getWasInstanceId());
	}

	@Test
	public void disabledAlerterSendsNothing() throws Exception {
		startAlerter(0, false);
		alerter.sendMessage("X", "Y", 10, 10, 1, null, null, null, null, null, null);
		assertNull(peer.received.poll());
	}

	@Test
	public void leakJobAlertsOnlyWhenTheCountRisesAboveTheLastOne() throws Exception {
		startAlerter(0, true);
		final List<DataSourceMonitoringResult> results = new ArrayList<DataSourceMonitoringResult>();
		JDBCLeakMonitoringJob job = new JDBCLeakMonitoringJob();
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

		int[] counts = { 0, 2, 2, 1, 3 };
		List<String> details = new ArrayList<String>();
		for (int count : counts) {
			ds.setLeakedConnectionCount(count);
			job.run();
		}
		Object msg;
		while ((msg = peer.received.poll(1, java.util.concurrent.TimeUnit.SECONDS)) != null) {
			details.add(((FaultMessage) msg).getMessageDetail());
		}
		assertEquals(2, details.size());
		assertTrue(details.get(0).endsWith("(Leak count=2)"));
		assertTrue(details.get(1).endsWith("(Leak count=3)"));
	}
}
