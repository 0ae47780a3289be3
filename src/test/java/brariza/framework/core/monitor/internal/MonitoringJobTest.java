package brariza.framework.core.monitor.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.Map;

import javax.jms.Connection;
import javax.jms.MessageConsumer;
import javax.jms.ObjectMessage;
import javax.jms.Session;

import brariza.framework.core.ioc.ComponentRegistry;
import brariza.framework.core.jmx.PlatformMBeanViewer;
import brariza.framework.core.monitor.FaultMessage;
import brariza.framework.core.monitor.IFaultAlerter;
import brariza.framework.core.prototype.IHealthCheckResult;
import brariza.framework.integration.app.RegistryStarter;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.junit.ClassRule;
import org.junit.Test;

/**
 * Job 26: the started program's monitor MBean read over JMX, a fault job's alert delivered to the admin channel, and
 * the JMS fault alerter's message on the embedded broker.
 */
public class MonitoringJobTest {

	@ClassRule
	public static final RegistryStarter REGISTRY = new RegistryStarter();

	@Test
	@SuppressWarnings("unchecked")
	public void healthCheckResultsArePushedToTheMonitorMBean() throws Exception {
		PlatformMBeanViewer viewer = (PlatformMBeanViewer) ComponentRegistry.lookup("nc.core.PlatformMBeanViewer");
		IHealthCheckResult[] results = new IHealthCheckResult[0];
		for (int i = 0; i < 100 && results.length == 0; i++) {
			Thread.sleep(100);
			Map<String, Object> mbean = viewer.getMBeanInfo("nc.core:type=MonitorMBean");
			for (Map<String, Object> attr : (List<Map<String, Object>>) mbean.get("attributes")) {
				if ("HealthCheckResult".equals(attr.get("name"))) results = (IHealthCheckResult[]) attr.get("value");
			}
		}
		String labelState = null;
		for (IHealthCheckResult r : results) {
			if ("nc.core.ILabelManager".equals(r.getServiceId())) labelState = r.getHealthState();
		}
		assertEquals(IHealthCheckResult.RUNNING, labelState);
	}

	@Test
	public void heapJobAlertReachesTheAdminChannel() throws Exception {
		AdminChannelPeer peer = new AdminChannelPeer(0);
		try {
			((AdminChannelClient) ComponentRegistry.lookup("nc.core.monitor.AdminChannelClient")).setPort(peer.port());
			FaultMonitoringJobScheduler scheduler = (FaultMonitoringJobScheduler) ComponentRegistry.lookup("nc.core.FaultMonitoringJobScheduler");
			HeapFreeMonitoringJob heapJob = (HeapFreeMonitoringJob) scheduler.getMonitoringJobs().get(0);
			heapJob.setMinHeapFreeMemory(Long.MAX_VALUE);
			heapJob.run();

			FaultMessage msg = (FaultMessage) peer.take();
			assertEquals("HeapMonitor", msg.getFaultSourceObject());
			assertTrue(msg.getMessageDetail().endsWith("<" + Long.MAX_VALUE + ")"));
		} finally {
			peer.close();
		}
	}

	@Test
	public void jmsAlerterPutsTheFaultOnTheQueue() throws Exception {
		ActiveMQConnectionFactory factory = (ActiveMQConnectionFactory) ComponentRegistry.lookup("jmsConnectionFactory");
		Connection connection = factory.createConnection();
		try {
			connection.start();
			Session session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
			MessageConsumer consumer = session.createConsumer(session.createQueue("brariza.fault"));

			((IFaultAlerter) ComponentRegistry.lookup("nc.core.IFaultAlerterJmsType")).sendMessage("DataSourceChecker",
					"DataSource fault detected", 40, 40, 21, null, "DataSource[jdbc/brariza] fail", null, null, null, null);

			FaultMessage msg = (FaultMessage) ((ObjectMessage) consumer.receive(10000)).getObject();
			assertEquals("DataSource[jdbc/brariza] fail", msg.getMessageDetail());
			assertEquals(System.getProperty("system.id"), msg.getWasInstanceId());
		} finally {
			connection.close();
		}
	}
}
