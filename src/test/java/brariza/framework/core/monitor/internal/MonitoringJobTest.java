/*
 * Checks the monitoring parts of the program that the class rule starts once for all tests in this
 * class, reaching every component by its id in ComponentRegistry. Alerts are captured by pointing
 * the registered AdminChannelClient at a fresh AdminChannelPeer on loopback and draining the
 * peer's received queue. The JMS alerter's message is read back from the embedded broker's queue.
 * The registry's components and database are shared by all tests, so a test that changes a job's
 * settings or inserts rows undoes that in a finally block.
 */
package brariza.framework.core.monitor.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.jms.Connection;
import javax.jms.MessageConsumer;
import javax.jms.ObjectMessage;
import javax.jms.Session;
import javax.management.ObjectName;
import javax.management.remote.JMXConnector;
import javax.management.remote.JMXConnectorFactory;
import javax.management.remote.JMXServiceURL;
import javax.sql.DataSource;


import brariza.framework.core.ioc.ComponentRegistry;
import brariza.framework.core.jmx.PlatformMBeanViewer;
import brariza.framework.core.monitor.FaultMessage;
import brariza.framework.core.monitor.IFaultAlerter;
import brariza.framework.core.prototype.IHealthCheckResult;
import brariza.framework.integration.app.RegistryStarter;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.junit.ClassRule;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * The started program's monitor MBean read over JMX (and through its connector URL), the fault jobs' alerts
 * delivered to the admin channel, and the JMS fault alerter's message on the embedded broker.
 */
public class MonitoringJobTest {

	/**
	 * Every ComponentRegistry lookup below depends on this rule having started the program before
	 * the first test runs.
	 */
	@ClassRule
	public static final RegistryStarter REGISTRY = new RegistryStarter();

	@Test
	@SuppressWarnings("unchecked")
	public void healthCheckResultsArePushedToTheMonitorMBean() throws Exception {
		// Results reach the MBean asynchronously, so the loop reads the MBean up to 100 times at
		// 100 ms intervals (about 10 seconds) and stops as soon as the HealthCheckResult attribute
		// holds at least one entry.
		PlatformMBeanViewer viewer = (PlatformMBeanViewer) ComponentRegistry.lookup("nc.core.PlatformMBeanViewer");
		IHealthCheckResult[] results = new IHealthCheckResult[0];
		for (int i = 0; i < 100 && results.length == 0; i++) {
			Thread.sleep(100);
			Map<String, Object> mbean = viewer.getMBeanInfo("nc.core:type=MonitorMBean");
			// The viewer returns attributes as a list of maps with "name" and "value" keys, and
			// only the HealthCheckResult entry's value is cast to the result array.
			for (Map<String, Object> attr : (List<Map<String, Object>>) mbean.get("attributes")) {
				if ("HealthCheckResult".equals(attr.get("name"))) results = (IHealthCheckResult[]) attr.get("value");
			}
		}
		// Stays null when no result carries the ILabelManager service id, so the assertion fails
		// with a clear mismatch instead of an exception.
		String labelState = null;
		for (IHealthCheckResult r : results) {
			if ("nc.core.ILabelManager".equals(r.getServiceId())) labelState = r.getHealthState();
		}
		assertEquals(IHealthCheckResult.RUNNING, labelState);

		// 계산된 커넥터 URL 로 JMX 클라이언트가 붙어 프로그램의 MBean 을 읽는다
		JMXConnector connector = JMXConnectorFactory.connect(new JMXServiceURL((String) ComponentRegistry
				.lookup("nc.core.jmx.connectorServerServiceUrl")));
		// The connector is closed in finally so that a failed assertion still releases the JMX
		// connection.
		try {
			assertTrue(connector.getMBeanServerConnection().isRegistered(new ObjectName("nc.core:type=MonitorMBean")));
		} finally {
			connector.close();
		}
	}

	@Test
	public void heapJobAlertReachesTheAdminChannel() throws Exception {
		// A dropFirst of 0 makes the peer read the very first connection.
		AdminChannelPeer peer = new AdminChannelPeer(0);
		try {
			((AdminChannelClient) ComponentRegistry.lookup("nc.core.monitor.AdminChannelClient")).setPort(peer.port());
			FaultMonitoringJobScheduler scheduler = (FaultMonitoringJobScheduler) ComponentRegistry.lookup("nc.core.FaultMonitoringJobScheduler");
			// Assumes the heap job is the first entry in the scheduler's job list; any other job
			// there makes this cast fail.
			HeapFreeMonitoringJob heapJob = (HeapFreeMonitoringJob) scheduler.getMonitoringJobs().get(0);
			// With Long.MAX_VALUE as the minimum, any amount of free heap is below it, so run
			// always raises an alert.
			heapJob.setMinHeapFreeMemory(Long.MAX_VALUE);
			heapJob.run();

			// take waits up to 10 seconds and returns null on timeout, so a missing alert shows up
			// as a NullPointerException on the next line.
			FaultMessage msg = (FaultMessage) peer.take();
			assertEquals("HeapMonitor", msg.getFaultSourceObject());
			// The detail is expected to end with the threshold in the form
			// "<9223372036854775807)", built here from the same Long.MAX_VALUE.
			assertTrue(msg.getMessageDetail().endsWith("<" + Long.MAX_VALUE + ")"));
		} finally {
			peer.close();
		}
	}

	/** 모니터링 작업 하나를 돌려 관리 채널에 온 경보들의 상세 내용 */
	private static List<String> alertsOf(FaultMonitoringJob job) throws Exception {
		// Each call gets its own peer, so alerts from one job run never mix with those of another.
		AdminChannelPeer peer = new AdminChannelPeer(0);
		try {
			((AdminChannelClient) ComponentRegistry.lookup("nc.core.monitor.AdminChannelClient")).setPort(peer.port());
			job.run();
			List<String> details = new ArrayList<String>();
			// Drains the queue until a one-second poll comes back empty; a run that raises no
			// alerts yields an empty list.
			for (Object msg = peer.received.poll(1, TimeUnit.SECONDS); msg != null; msg = peer.received.poll(1, TimeUnit.SECONDS)) {
				details.add(((FaultMessage) msg).getMessageDetail());
			}
			return details;
		} finally {
			peer.close();
		}
	}

	/**
	 * Returns the first scheduled job that is an instance of the given type, so a subclass of that
	 * type also matches.
	 */
	private static FaultMonitoringJob scheduledJob(Class<?> type) {
		for (Object job : ((FaultMonitoringJobScheduler) ComponentRegistry.lookup("nc.core.FaultMonitoringJobScheduler")).getMonitoringJobs()) {
			if (type.isInstance(job)) return (FaultMonitoringJob) job;
		}
		// Fails the calling test with the requested class as the message when no scheduled job
		// matches.
		throw new AssertionError(type);
	}

	@Test
	public void dataSourceCheckAlertsOnceForAnUnreachableSource() throws Exception {
		// The job is the shared scheduled instance, so its configured connection list is saved and
		// restored in finally.
		DataSourceConnectionCheckJob job = (DataSourceConnectionCheckJob) scheduledJob(DataSourceConnectionCheckJob.class);
		List<Map<String, String>> configured = job.getConnections();
		try {
			// A single connection whose _jndi_name_ points at a name that is not bound, so the
			// lookup fails.
			job.setConnections(Collections.singletonList(Collections.singletonMap("_jndi_name_", "java:comp/env/jdbc/none")));
			// Exactly one alert, in the form "DataSource[<jndi name>] fail", is expected for the
			// one configured source.
			assertEquals(Arrays.asList("DataSource[java:comp/env/jdbc/none] fail"), alertsOf(job));
		} finally {
			job.setConnections(configured);
		}
	}

	/** 테스트에는 JNDI 가 없어 모든 행이 찾기에 실패한다: 빠진 홈을 가리키는 행마다 경보 하나 */
	@Test
	public void ejbCheckAlertsOnceForAComponentWhoseHomeIsMissing() throws Exception {
		// Adds one component row whose home is not bound; the row is deleted by its component id
		// in finally, whether or not the assertions pass.
		JdbcTemplate db = new JdbcTemplate((DataSource) ComponentRegistry.lookup("nc.db.DataSource"));
		db.update("INSERT INTO SKF_ONLINE_COMPONENT VALUES (?, ?, ?, ?)", "x.Missing", "Missing", "brariza.stubs.ejb",
				"java:comp/env/ejb/brariza/Missing");
		try {
			// Alerts for other rows are ignored; only those whose detail names this row's id, name
			// and JNDI entry are counted, and exactly one is expected.
			int missing = 0;
			for (String alert : alertsOf(scheduledJob(EJBCheckerJob.class))) {
				if (alert.contains("[ID:x.Missing,Name=Missing,JNDI=java:comp/env/ejb/brariza/Missing,")) missing++;
			}
			assertEquals(1, missing);
		} finally {
			db.update("DELETE FROM SKF_ONLINE_COMPONENT WHERE COMPONENT_ID = ?", "x.Missing");
		}
	}

	@Test
	public void jmsAlerterPutsTheFaultOnTheQueue() throws Exception {
		// The connection factory of the embedded broker that the started program uses.
		ActiveMQConnectionFactory factory = (ActiveMQConnectionFactory) ComponentRegistry.lookup("jmsConnectionFactory");
		Connection connection = factory.createConnection();
		try {
			// A JMS connection delivers nothing to its consumers until start is called.
			connection.start();
			Session session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
			// The consumer reads the brariza.fault queue, where the JMS alerter is expected to put
			// its fault messages.
			MessageConsumer consumer = session.createConsumer(session.createQueue("brariza.fault"));

			((IFaultAlerter) ComponentRegistry.lookup("nc.core.IFaultAlerterJmsType")).sendMessage("DataSourceChecker",
					"DataSource fault detected", 40, 40, 21, null, "DataSource[jdbc/brariza] fail", null, null, null, null);

			// receive waits up to 10 seconds and returns null on timeout, which ends the test with
			// a NullPointerException.
			FaultMessage msg = (FaultMessage) ((ObjectMessage) consumer.receive(10000)).getObject();
			assertEquals("DataSource[jdbc/brariza] fail", msg.getMessageDetail());
			// The alerter is expected to stamp the message with the instance id taken from the
			// system.id property.
			assertEquals(System.getProperty("system.id"), msg.getWasInstanceId());
		} finally {
			// Closing the connection also closes the session and consumer created from it.
			connection.close();
		}
	}
}
