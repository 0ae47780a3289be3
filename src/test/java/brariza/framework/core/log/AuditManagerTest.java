/*
 * Starts the web registry and front controller against a mock JNDI tree, then drives the real log
 * writers and checks the files they leave under LOG_HOME. One test sends a request through the
 * facade and looks for its SQL log and its per-transaction dev log. Others call each AuditManager
 * log kind directly, change dev log levels through the level table and a cache eviction, and use
 * the record log and the log file viewer. Files keep lines from earlier runs, so assertions match
 * on unique request ids or a run marker.
 */
package brariza.framework.core.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Date;
import java.util.Map;

import javax.sql.DataSource;

import brariza.framework.core.biz.sample.ExampleBizUnit;
import brariza.framework.core.biz.sample.ExampleSlsBean;
import brariza.framework.core.biz.sample.LogBizFilter;
import brariza.framework.core.cache.ICacheManager;
import brariza.framework.core.data.Channel;
import brariza.framework.core.data.DataSet;
import brariza.framework.core.data.IChannel;
import brariza.framework.core.data.IOnlineContext;
import brariza.framework.core.data.ITerminal;
import brariza.framework.core.data.OnlineContext;
import brariza.framework.core.data.RuntimeContext;
import brariza.framework.core.data.Terminal;
import brariza.framework.core.data.Transaction;
import brariza.framework.core.data.user.UserInfo;
import brariza.framework.core.ioc.ComponentRegistry;
import brariza.framework.core.log.dev.DevLogManager;
import brariza.framework.core.log.impl.LogFileViewer;
import brariza.framework.core.service.facade.ejb.EjbFacadeBean;
import brariza.framework.core.service.facade.pojo.PojoFacadeBean;
import brariza.framework.integration.app.RegistryStarter;
import brariza.framework.online.channel.core.IRequestContext;
import brariza.stubs.ejb.SessionBeanHome;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.time.FastDateFormat;
import org.apache.commons.logging.Log;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.mock.jndi.SimpleNamingContextBuilder;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

/**
 * Starts the program as web.xml does (with the facade that jetty-env.xml binds), sends a request through it and
 * writes through the log kinds, dev logs and log managers its configuration creates. Log files go under
 * BRARIZA_HOME/log.
 */
public class AuditManagerTest {
	/**
	 * BRARIZA_HOME must be set as a system property, because every log path these tests read is
	 * resolved from it.
	 */
	private static final File LOG_HOME = new File(System.getProperty("BRARIZA_HOME"), "log");

	@BeforeClass
	public static void start() throws Exception {
		// The facades and the example session bean home are bound before startWeb, so the registry
		// can find them by name while it starts.
		SimpleNamingContextBuilder jndi = SimpleNamingContextBuilder.emptyActivatedContextBuilder();
		jndi.bind("java:comp/env/ejb/brariza/ServiceFacade", new PojoFacadeBean());
		jndi.bind("java:comp/env/ejb/brariza/EjbFacade", new EjbFacadeBean());
		jndi.bind("java:comp/env/ejb/brariza/ExampleSlsBean", new SessionBeanHome(ExampleSlsBean.class.getName()));
		// The web registry starts first, then the front controller that RegistryStarter.send
		// dispatches through.
		RegistryStarter.startWeb();
		RegistryStarter.startFrontController();
	}

	@AfterClass
	public static void stop() {
		RegistryStarter.stopWeb();
		// JNDI 는 켜 둔다: 한 번 설치된 builder 만 쓰이므로, 다음 테스트는 emptyActivatedContextBuilder() 로 비우고 다시 쓴다
	}

	@Test
	public void aRequestWritesItsSqlLogAndTheDevLogOfItsTransaction() throws Exception {
		// Posts to transactional.do with transaction id ECHO0001 and a text field. The context
		// attribute on the returned request gives the request id the framework assigned.
		MockHttpServletRequest request = RegistryStarter.send(new MockHttpServletResponse(), "/service/transactional.do", "nc_trId", "ECHO0001",
				"text", "hello");
		String requestId = ((IRequestContext) request.getAttribute("brariza.request.context")).getOnlineContext().getTransaction()
				.getRequestId();

		// 예제 컴포넌트의 SQL (SpyConnection -> SqlLog), 서비스 파사드가 쓰레드에 둔 요청 ID 와 함께
		assertTrue(todaysLog("sql.log").matches("(?s).*\\]_\\[brariza\\]_\\[" + requestId + "\\]_\\[\\d{17}\\]_\\[\\d{17}\\]_\\[\\s*INSERT INTO EXAMPLE_ECHO.*"));
		// 예제 업무 필터가 LogManager.getLog 로 쓴 거래(ECHO0001)별 개발로그
		String devLog = todaysLog("devlog-ECHO0001.log");
		assertTrue(devLog.contains(" [D] [" + requestId + "] [ANONYMOUS] " + LogBizFilter.class.getName() + ".preProcess("));
		assertTrue(devLog.contains("DataSet{fields={text=hello}"));
	}

	static IOnlineContext onlineContext(String requestId, String txId) {
		UserInfo user = new UserInfo();
		user.setLoginId("user01");
		user.setIp("127.0.0.1");
		return new OnlineContext(new Transaction(requestId, txId, false, new Date()), user, new RuntimeContext("SampleComp",
				"SampleUnit", "echo"), new Channel("WEB", "SYS", IChannel.PROTOCOL_HTTP, IChannel.MSG_HTTP), new Terminal("T01", "B01",
				ITerminal.AGENT_MSIE));
	}

	/** 오늘 기록된(번호가 가장 큰) 로그 파일의 내용 */
	public static String todaysLog(String name) throws IOException {
		// Files are numbered name.1, name.2 and so on. The loop stops before the first missing
		// number, so with .1 to .3 present it reads .3; it assumes .1 exists.
		int no = 1;
		while (new File(LOG_HOME, name + "." + (no + 1)).exists()) {
			no++;
		}
		return FileUtils.readFileToString(new File(LOG_HOME, name + "." + no), "UTF-8");
	}

	@Test
	public void logKindsOfTheConfigurationWriteTheirRecordsUnderTheFrameworkHome() throws IOException {
		// A nanoTime-based request id tells this run's records apart from those already in the
		// same files.
		String requestId = "REQ-" + System.nanoTime();
		IOnlineContext oc = onlineContext(requestId, "LOGT0001");
		DataSet response = new DataSet();
		response.setOkResultMessage("MSG0001", null);
		ExampleBizUnit bizUnit = new ExampleBizUnit();
		bizUnit.setComponentFqId("sample.SampleComp");

		// Each log kind is called once with the shared context. Each call writes one record whose
		// fields are checked below.
		AuditManager.getAccessLog().log(new AccessLogStatus(AccessLogStatus.LOGIN), oc, "SESSION01");
		AuditManager.getTransactionLog().log(oc, new DataSet(), response);
		AuditManager.getBizLayeredLog().log("20240101000000000", "20240101000000001", bizUnit, "echo", null, response, oc, null);
		AuditManager.getTxSqlLog().log(oc, "sample.select", 1000L, 1250L, "SELECT 1");
		AuditManager.getSystemLog().error(requestId, getClass(), "system failure", new IllegalStateException("broken"));
		AuditManager.getErrorLog().log(oc, "MSG0002", null, new ErrorLogCategory(ErrorLogCategory.APP), "P01");

		// 배치가 읽는 형식: "![" 로 시작해 "]" 로 끝나는 "]_[" 구분 필드
		assertTrue(todaysLog("accesslog.log").contains("![brariza]_[user01]_["));
		// Fields are positional, so reordering them in a writer breaks these substring checks even
		// when every value is still present.
		assertTrue(todaysLog("accesslog.log").contains("]_[]_[01]_[SESSION01]_[B01]_[T01]_[127.0.0.1]"));
		assertTrue(todaysLog("transaction.log").contains("]_[brariza]_[" + requestId + "]_[SYS]_[WEB]_[T01]_[user01]_[SampleComp]_[echo]_[LOGT0001]_["));
		assertTrue(todaysLog("transaction.log").contains("]_[OK]_[MSG0001]_["));
		assertTrue(todaysLog("bizlayer.log").contains("]_[brariza]_[" + requestId
				+ "]_[20240101000000000]_[20240101000000001]_[sample.SampleComp]_[" + ExampleBizUnit.class.getName() + "]_[echo]_[N/A]_["));
		FastDateFormat f = FastDateFormat.getInstance("yyyyMMddHHmmssSSS");
		// Start and end times of 1000 and 1250 ms after the epoch are formatted with the same
		// pattern in the local time zone, so the expected text is built the same way rather than
		// written out.
		assertTrue(todaysLog("txsql.log").contains("]_[brariza]_[" + requestId + "]_[" + f.format(1000L) + "]_[SampleComp]_[SampleUnit]_[echo]_[sample.select]_["
				+ f.format(1250L) + "]_[SELECT 1]\n"));
		// The system record puts the message and then the exception's stack trace on the following
		// lines, so the match spans line breaks.
		assertTrue(todaysLog("system.log").contains("]_[brariza]_[99]_[" + requestId + "]_[" + getClass().getName()
				+ "]_[system failure\njava.lang.IllegalStateException: broken\n"));
		// The error log uses adjacent bracketed fields without the ]_[ separators.
		assertTrue(todaysLog("error.log").contains("[LOGT0001][" + requestId + "][MSG0002][APP][P01]"));
	}

	@Test
	public void devLogsAreWrittenPerTransactionAtTheLevelsOfTheDatabase() throws Exception {
		// The marker is appended to every message, so each assertion matches only this run's
		// lines.
		String run = " " + System.nanoTime(); // 파일은 실행마다 이어 쓰므로 이번 줄을 구분한다
		IOnlineContext oc1 = onlineContext("REQ-1", "DEVA0001");
		IOnlineContext oc2 = onlineContext("REQ-2", "DEVB0001");
		// This line is written before the level table changes, while DEVA0001 still accepts DEBUG.
		LogManager.getDevLog(oc1).debug("debug of A" + run);

		// 레벨 테이블을 바꾸고 캐시를 비우면 DevLogLevelManager 가 다시 읽어 로거에 반영한다
		DataSource ds = (DataSource) ComponentRegistry.lookup("nc.db.DataSource");
		Connection con = ds.getConnection();
		try {
			// Autocommit makes the inserted rows visible to the level manager's own connection.
			con.setAutoCommit(true);
			insertLevel(con, "DEVA0001", "WARN");
			// One row is keyed by the bare transaction id and the other by the full name from
			// getDevLogName; both forms must take effect.
			insertLevel(con, LogManager.getDevLogName("DEVB0001"), "ERROR");
		} finally {
			con.close();
		}
		((ICacheManager) ComponentRegistry.lookup("nc.core.ICacheManager")).removeCache("devloglevel");

		// Once the devloglevel cache is evicted, the next getDevLog call rereads the table. A now
		// logs at WARN, so its info line is dropped, and B at ERROR drops its warn line.
		Log a = LogManager.getDevLog(oc1);
		a.info("info of A" + run);
		a.warn("warn of A" + run);
		Log b = LogManager.getDevLog(oc2);
		b.warn("warn of B" + run);
		b.error("error of B" + run);

		String logA = todaysLog("devlog-DEVA0001.log");
		// The debug line from before the change is still in A's file, with the caller's class and
		// method; B's error goes only to B's file.
		assertTrue(logA.contains(" [D] [REQ-1] [user01] " + getClass().getName() + ".devLogsAreWrittenPerTransactionAtTheLevelsOfTheDatabase("));
		assertTrue(logA.contains("debug of A" + run));
		assertFalse(logA.contains("info of A" + run));
		assertTrue(logA.contains(" [W] [REQ-1] [user01] "));
		assertTrue(logA.contains("warn of A" + run));
		String logB = todaysLog("devlog-DEVB0001.log");
		assertFalse(logB.contains("warn of B" + run));
		assertTrue(logB.contains("error of B" + run));
		assertFalse(logA.contains("error of B" + run));

		// DevLogManager: 거래(TXID)별 파일, 설정 레벨(DEBUG) 아래는 쓰지 않는다
		Log devLog = DevLogManager.getInstance().getLog(oc1);
		devLog.trace("trace by DevLogManager" + run);
		devLog.debug("debug by DevLogManager" + run);
		// DevLogManager writes to a dated file named after the transaction id under log/devlog,
		// separate from the numbered devlog files read above.
		String file = "log/devlog/DEVA0001_" + FastDateFormat.getInstance("yyyyMMdd").format(new Date()) + ".log";
		String written = FileUtils.readFileToString(new File(System.getProperty("BRARIZA_HOME"), file), "UTF-8");
		assertFalse(written.contains("trace by DevLogManager" + run));
		assertTrue(written.contains(" [DEBUG] " + getClass().getName() + ".devLogsAreWrittenPerTransactionAtTheLevelsOfTheDatabase("));
		assertTrue(written.contains("debug by DevLogManager" + run));
	}

	/**
	 * Inserts one level row for this framework instance, taken from the system.id property. The
	 * statement is closed here; the connection stays with the caller.
	 */
	private static void insertLevel(Connection con, String logName, String level) throws SQLException {
		PreparedStatement ps = con.prepareStatement("INSERT INTO SKF_DEV_LOG_LEVEL (FWK_ID, LOG_NAME, LOG_LEVEL) VALUES (?, ?, ?)");
		ps.setString(1, System.getProperty("system.id"));
		ps.setString(2, logName);
		ps.setString(3, level);
		ps.executeUpdate();
		ps.close();
	}

	@Test
	public void recordLogKeepsNullKeysAsNotAvailableAndFileViewerStaysUnderTheLogHome() throws IOException {
		IRecordLogManager records = (IRecordLogManager) ComponentRegistry.lookup("nc.core.IRecordLogManager");
		IOnlineContext oc = onlineContext("REQ-3", "RECD0001");
		// Null secondary keys are stored as N/A, so a query with the same nulls finds the row. The
		// update records the context's login id and the remark.
		records.insert("SAMPLE_TABLE", "K1", null, null, null, null, oc, null);
		records.update("SAMPLE_TABLE", "K1", null, null, null, null, oc, "changed");
		Map row = records.query("SAMPLE_TABLE", "K1", null, null, null, null);
		assertEquals("N/A", row.get("recordKey2"));
		assertEquals("user01", row.get("updateEmployeeId"));
		assertEquals("changed", row.get("remark"));
		records.delete("SAMPLE_TABLE", "K1", null, null, null, null, oc);
		// After delete, query returns null rather than an empty map.
		assertNull(records.query("SAMPLE_TABLE", "K1", null, null, null, null));

		LogFileViewer viewer = (LogFileViewer) ComponentRegistry.lookup("nc.core.LogFileViewer");
		boolean listed = false;
		for (Map<String, String> f : viewer.getLogFileList(null)) {
			// Scans the listing for system.log.1 with kind F; the flag accumulates with |= so any
			// matching entry sets it.
			listed |= "system.log.1".equals(f.get("fullName")) && "F".equals(f.get("kind"));
		}
		assertTrue(listed);
		// Reading with 0 and 2 returns the file's first two bytes, which are "![" because every
		// record starts with them.
		Map<String, Object> read = viewer.readLogFile("system.log.1", 0, 2);
		assertEquals("![", new String((byte[]) read.get("bytes"), "UTF-8"));
		try {
			// A path containing .. is refused with an IOException whose message starts with a
			// fixed text, checked below.
			viewer.readLogFile("../config/configuration.properties", 0, 10);
			assertTrue(false);
		} catch (IOException expected) {
			assertTrue(expected.getMessage().startsWith("Can not support relative path."));
		}
	}
}
