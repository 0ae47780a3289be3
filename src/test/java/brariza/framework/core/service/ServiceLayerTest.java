/*
 * Drives the service layer through requests sent to the running web front end, started in
 * @BeforeClass the way web.xml does. Before the start it points BRARIZA_HOME at a fresh copy of
 * the home and binds the facade and session bean homes in an in-memory JNDI context, since the
 * program resolves them at startup; @AfterClass stops the web side, removes the JNDI context and
 * restores the home property. The running program is shared by every test, so tests that add a
 * rule row delete it and refresh again in finally. Asynchronous results are awaited by polling
 * with fixed sleeps.
 */
package brariza.framework.core.service;

import static brariza.framework.integration.app.RegistryStarter.resultMessage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Date;
import java.util.Map;

import javax.sql.DataSource;

import brariza.framework.core.biz.sample.ExampleException;
import brariza.framework.core.component.IBizComponentMetaDataRegistry;
import brariza.framework.core.component.IComponentMetaRegistryViewer;
import brariza.framework.core.component.IIoLayoutMetaData;
import brariza.framework.core.data.DataSet;
import brariza.framework.core.data.IDataSet;
import brariza.framework.core.data.InternalAsyncContext;
import brariza.framework.core.data.OnlineContext;
import brariza.framework.core.data.Transaction;
import brariza.framework.core.data.user.UserInfo;
import brariza.framework.core.data.IResultMessage;
import brariza.framework.core.ioc.ComponentRegistry;
import brariza.framework.core.prototype.IRefresh;
import brariza.framework.core.service.asyncqueue.IAsyncQueueManager;
import brariza.framework.core.service.delayasync.IDelayAsyncManager;
import brariza.framework.core.service.facade.ejb.EjbFacadeBean;
import brariza.framework.core.service.facade.pojo.PojoFacadeBean;
import brariza.framework.integration.app.RegistryStarter;
import brariza.framework.online.channel.core.IRequestContext;
import brariza.stubs.ejb.EjbFacadeHome;
import brariza.stubs.ejb.SessionBeanHome;

import org.apache.commons.io.FileUtils;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.SingleConnectionDataSource;
import org.springframework.mock.jndi.SimpleNamingContextBuilder;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

/**
 * The service layer's jobs through the running program: started as web.xml does, with the JNDI
 * entries that jetty-env.xml binds.
 */
public class ServiceLayerTest {

	/**
	 * The original home property, restored in stop.
	 */
	private static String home;
	/**
	 * The copy under target, which the last test edits while the program runs.
	 */
	private static File tempHome;

	@BeforeClass
	public static void start() throws Exception {
		// a copy of the framework home, so that a metadata file can be changed while the program runs
		home = System.getProperty("BRARIZA_HOME");
		tempHome = new File("target/service-home");
		// Wiped first, so edits left by an earlier run, such as the added method, are not carried
		// over.
		FileUtils.deleteDirectory(tempHome);
		FileUtils.copyDirectory(new File(home), tempHome);
		// Must be set before startWeb so that the program reads the copy and not the original
		// home.
		System.setProperty("BRARIZA_HOME", tempHome.getAbsolutePath());

		// Installs an in-memory JNDI context that must be active before the program starts and
		// looks up these names.
		SimpleNamingContextBuilder jndi = SimpleNamingContextBuilder.emptyActivatedContextBuilder();
		jndi.bind("java:comp/env/ejb/brariza/ServiceFacade", new PojoFacadeBean());
		jndi.bind("java:comp/env/ejb/brariza/EjbFacade", new EjbFacadeBean());
		jndi.bind("java:comp/env/ejb/brariza/RemoteServiceFacade", new EjbFacadeHome());
		jndi.bind("java:comp/env/ejb/brariza/ExampleSlsBean", new SessionBeanHome("brariza.framework.core.biz.sample.ExampleSlsBean"));
		// The web side is started before the front controller, and only startWeb is matched by a
		// stop call.
		RegistryStarter.startWeb();
		RegistryStarter.startFrontController();
	}

	@AfterClass
	public static void stop() {
		RegistryStarter.stopWeb();
		SimpleNamingContextBuilder.getCurrentContextBuilder().deactivate();
		System.setProperty("BRARIZA_HOME", home);
	}

	private MockHttpServletResponse response;

	/**
	 * Each send creates a new response and keeps it in this field, where the test reads the
	 * forward URL.
	 */
	private MockHttpServletRequest send(String path, String... params) throws Exception {
		response = new MockHttpServletResponse();
		return RegistryStarter.send(response, path, params);
	}

	/**
	 * Walks the cause chain until the type matches; a getCause that returns the throwable itself
	 * ends the walk, so the loop cannot spin on a self-caused throwable.
	 */
	private static boolean causedBy(Throwable t, Class<?> type) {
		for (; t != null; t = t.getCause() == t ? null : t.getCause()) {
			if (type.isInstance(t)) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void eachDelegatorReachesItsFacadeAndTheComponent() throws Exception {
		// Both delegators, transactional and remote, are expected to reach the sample component,
		// which throws, so each forwards to fail.jsp with status 0 and SKFS1005.
		for (String path : new String[] { "/service/transactional.do", "/service/remote.do" }) {
			MockHttpServletRequest request = send(path, "nc_trId", "ECHO0001");
			assertEquals(path, "/WEB-INF/jsp/sample/fail.jsp", response.getForwardedUrl());
			IResultMessage message = resultMessage(request);
			assertEquals(0, message.getStatus());
			assertTrue(path + " " + message.getThrowable(), causedBy(message.getThrowable(), ExampleException.class));
			assertEquals(path, "SKFS1005", message.getMessageId());
		}
	}

	@Test
	public void txControlRuleStopsOneTransactionAndPassesAnother() throws Exception {
		// A control rule stops ECHO0002 with SKFS1051, while ECHO0001 on the same path still
		// reaches the component.
		MockHttpServletRequest request = send("/service/remote.do", "nc_trId", "ECHO0002");
		assertEquals("SKFS1051", resultMessage(request).getMessageId());

		request = send("/service/remote.do", "nc_trId", "ECHO0001");
		assertTrue(causedBy(resultMessage(request).getThrowable(), ExampleException.class));
	}

	@Test
	public void expressionRuleStopsTheRequestsItMatchesWhileItIsOn() throws Exception {
		// A single-connection data source on the in-memory brariza database; the final true keeps
		// that connection from being closed by JdbcTemplate.
		JdbcTemplate db = new JdbcTemplate(new SingleConnectionDataSource("jdbc:h2:mem:brariza", "sa", "", true));
		// The rules are cached, so refresh is called after every change to the rule row.
		IRefresh rules = (IRefresh) ComponentRegistry.lookup("nc.core.ExpressionTxControlManager");
		db.update("INSERT INTO SKF_EXPRESSION_TX_CONTROL (CONTROL_ID, CONTROL_DATE_TYPE, CONTROL_EXPRESSION,"
				+ " WAS_INSTANCE_ID, MESSAGE_ID, CONTROL_YN) VALUES (?, ?, ?, ?, ?, ?)", "NO_CHANNEL", "03",
				"{channel} == NULL", "brariza", "SKFS1052", "Y");
		try {
			rules.refresh();
			// With the rule on, a request without a channel matches {channel} == NULL and is
			// stopped with SKFS1052.
			assertEquals("SKFS1052", resultMessage(send("/service/remote.do", "nc_trId", "ECHO0001")).getMessageId());

			// Setting CONTROL_YN to N turns the rule off, so the same request reaches the
			// component again.
			db.update("UPDATE SKF_EXPRESSION_TX_CONTROL SET CONTROL_YN = ? WHERE CONTROL_ID = ?", "N", "NO_CHANNEL");
			rules.refresh();
			assertTrue(causedBy(resultMessage(send("/service/remote.do", "nc_trId", "ECHO0001")).getThrowable(),
					ExampleException.class));
		} finally {
			// Deletes the rule and refreshes in finally, so later tests do not see it.
			db.update("DELETE FROM SKF_EXPRESSION_TX_CONTROL WHERE CONTROL_ID = ?", "NO_CHANNEL");
			rules.refresh();
		}
	}

	@Test
	public void dataMapperChangesTheRequestAsTheMetadataSays() throws Exception {
		// greeting and kind are expected to be changed by the metadata, and other to stay "hi".
		MockHttpServletRequest request = send("/sample/echo.do", "nc_trId", "ECHO0001", "greeting", "hi", "kind", "code", "other", "hi");
		// The request context stored as a request attribute carries the mapped business data.
		IDataSet requestData = (IDataSet) ((IRequestContext) request.getAttribute("brariza.request.context")).getBizData();
		assertEquals("hello", requestData.getField("greeting"));
		assertEquals("코드", requestData.getField("kind")); // 04: 코드 그룹 SKF0311 의 code
		assertEquals("hi", requestData.getField("other"));
	}

	@Test
	public void ioLayoutOfTheComponentIsLoadedFromTheHome() {
		IBizComponentMetaDataRegistry registry = (IBizComponentMetaDataRegistry) ComponentRegistry
				.lookup("nc.core.IBizComponentMetaDataRegistry");
		// The layout comes from the component files in the copied home.
		IIoLayoutMetaData layout = registry.getIoLayoutMetaData("framework.core.biz.ExampleSlsBean", "EchoFlat");
		assertNotNull(layout);
		assertTrue(layout.isFixedLength());

		IComponentMetaRegistryViewer viewer = (IComponentMetaRegistryViewer) ComponentRegistry.lookup(IComponentMetaRegistryViewer.COMPONENT_ID);
		// The viewer lists the component first among those with layouts, and EchoFlat first among
		// its layouts.
		assertEquals("framework.core.biz.ExampleSlsBean", viewer.getIoLayoutComponents().get(0).get("fqId"));
		assertEquals("EchoFlat", viewer.getIoLayouts("framework.core.biz.ExampleSlsBean").get(0).get("id"));
	}

	private static OnlineContext context(String txId) {
		// A context with only a transaction and an empty user; channel, runtime context and
		// terminal are null.
		return new OnlineContext(new Transaction(txId, false, new Date()), new UserInfo(), null, null, null);
	}

	@Test
	public void asyncQueueItemIsStoredAndProcessedByTheService() throws Exception {
		IAsyncQueueManager queue = (IAsyncQueueManager) ComponentRegistry.lookup(IAsyncQueueManager.COMPONENT_ID);
		InternalAsyncContext message = new InternalAsyncContext();
		message.setValueObject(new DataSet());
		message.setOnlineContext(context("ECHO0001"));
		// putNonXA returns the id of the stored queue row, which is then polled.
		String queueId = queue.putNonXA("SERVICE", message, context("ECHO0001"));

		JdbcTemplate db = new JdbcTemplate((DataSource) ComponentRegistry.lookup("nc.db.DataSource"));
		Map<String, Object> row = null;
		// Reads the row up to 100 times at 100 ms intervals until STATUS is F or S; after a
		// timeout, row keeps the last read.
		for (int i = 0; i < 100; i++) {
			row = db.queryForMap("SELECT STATUS, DESCRIPTION FROM SKF_ASYNC_QUEUE WHERE QUEUE_ID = ?", queueId);
			if ("F".equals(row.get("STATUS")) || "S".equals(row.get("STATUS"))) {
				break;
			}
			Thread.sleep(100);
		}
		// the sample component always throws, so the item ends as FAIL with the component's error
		assertEquals("F", row.get("STATUS"));
		// The description is expected to carry the component's error text, which contains
		// "EXME#####".
		assertTrue((String) row.get("DESCRIPTION"), ((String) row.get("DESCRIPTION")).contains("EXME#####"));
	}

	@Test
	public void delayedServiceRunsAndItsResponseIsStored() throws Exception {
		IDelayAsyncManager delay = (IDelayAsyncManager) ComponentRegistry.lookup(IDelayAsyncManager.COMP_ID);
		String key = delay.add(1, "ECHO0001", new DataSet(), context("ECHO0001"));
		IDataSet response = null;
		// readResponseData returns null until the response is stored, so the loop waits up to 15
		// seconds.
		for (int i = 0; i < 150 && response == null; i++) {
			Thread.sleep(100);
			response = delay.readResponseData(key);
		}
		assertNotNull(response);
		assertEquals(0, response.getResultMessage().getStatus());
		// Status 0 with the component's exception in the cause chain is the stored response of the
		// failed call.
		assertTrue(causedBy(response.getResultMessage().getThrowable(), ExampleException.class));
	}

	@Test
	public void changedComponentFileIsReloadedByTheTimedResourceWatcher() throws Exception {
		IBizComponentMetaDataRegistry registry = (IBizComponentMetaDataRegistry) ComponentRegistry
				.lookup("nc.core.IBizComponentMetaDataRegistry");
		// Adds a method echo with transaction id ECHO0009 to the copied bizunit file.
		File bizUnit = new File(tempHome, "env/component/bizunit/ExampleBizUnit.bizunit");
		String text = FileUtils.readFileToString(bizUnit, "UTF-8");
		FileUtils.writeStringToFile(bizUnit, text.replace("</method-list>",
				"<method id=\"echo\"><methodName>echo</methodName><transactionId>ECHO0009</transactionId></method></method-list>"), "UTF-8");
		File component = new File(tempHome, "env/component/ExampleSlsBean.component");
		// Moves the component file's timestamp 2 seconds ahead; that change is what the watcher is
		// expected to notice before it reloads and picks up the edited bizunit file.
		component.setLastModified(component.lastModified() + 2000);

		// Waits up to 30 seconds for ECHO0009 to appear in the registry.
		for (int i = 0; i < 300 && registry.getMethodMetaData("ECHO0009") == null; i++) {
			Thread.sleep(100);
		}
		assertNotNull(registry.getMethodMetaData("ECHO0009"));
		assertEquals("echo", registry.getMethodMetaData("ECHO0009").getId());
	}
}
