/*
 * Writes records through each AuditManager log kind and runs the log transfer batches registered
 * in the started program, then reads the loaded rows back with plain JDBC. Each test uses a
 * request id made from System.nanoTime, and rows filters on it, so rows written by other tests or
 * earlier runs are not counted. The assertions are made right after runBatch returns, so they rely
 * on each batch having finished its load when execute returns. Rows are never deleted.
 */
package brariza.framework.core.scheduling.logtransfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.sql.DataSource;

import brariza.framework.core.biz.sample.ExampleBizUnit;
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
import brariza.framework.core.log.AccessLogStatus;
import brariza.framework.core.log.AuditManager;
import brariza.framework.core.log.AuditManagerTest;
import brariza.framework.integration.app.RegistryStarter;

import org.junit.ClassRule;
import org.junit.Test;

/**
 * Starts the program (ApplicationListener, as web.xml does), writes through its log kinds and runs the log transfer
 * batches its configuration schedules; they load the files under BRARIZA_HOME/log into the database.
 */
public class LogTransferTest {
	/**
	 * Starts the program once for this class, which makes the audit logs and batch components
	 * available.
	 */
	@ClassRule
	public static final RegistryStarter REGISTRY = new RegistryStarter();

	/**
	 * The context fills the transaction id XFER0001, the user user01, component SampleComp with
	 * unit SampleUnit and method echo, channel WEB and terminal T01, which the assertions below
	 * read back from the tables.
	 */
	private static IOnlineContext onlineContext(String requestId) {
		UserInfo user = new UserInfo();
		user.setLoginId("user01");
		return new OnlineContext(new Transaction(requestId, "XFER0001", false, new Date()), user, new RuntimeContext("SampleComp",
				"SampleUnit", "echo"), new Channel("WEB", "SYS", IChannel.PROTOCOL_HTTP, IChannel.MSG_HTTP), new Terminal("T01", "B01",
				ITerminal.AGENT_MSIE));
	}

	/**
	 * Looks the batch up by its component id and runs it on the calling thread.
	 */
	private static void runBatch(String id) {
		((AbsLogBatch) ComponentRegistry.lookup(id)).execute();
	}

	/** 주어진 요청 ID 로 옮겨진 행들의 열 값 */
	private static List<List<String>> rows(String table, String requestId, String... columns) throws Exception {
		// Builds the query from the column list, ordered by the first column; e.g. ("T", id, "A",
		// "B") gives "SELECT A, B FROM T WHERE REQUEST_ID = ? ORDER BY A". At least one column is
		// needed, since columns[0] is read.
		StringBuilder sql = new StringBuilder("SELECT ");
		for (int i = 0; i < columns.length; i++) {
			sql.append(i > 0 ? ", " : "").append(columns[i]);
		}
		sql.append(" FROM ").append(table).append(" WHERE REQUEST_ID = ? ORDER BY ").append(columns[0]);
		return select(sql.toString(), requestId);
	}

	/**
	 * Returns each row as a list of its column values read as strings, with one string parameter
	 * bound to the query.
	 */
	private static List<List<String>> select(String sql, String param) throws Exception {
		Connection con = ((DataSource) ComponentRegistry.lookup("nc.db.DataSource")).getConnection();
		try {
			PreparedStatement ps = con.prepareStatement(sql);
			ps.setString(1, param);
			ResultSet rs = ps.executeQuery();
			List<List<String>> rows = new ArrayList<List<String>>();
			while (rs.next()) {
				List<String> row = new ArrayList<String>();
				for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
					row.add(rs.getString(i));
				}
				rows.add(row);
			}
			return rows;
		} finally {
			// The connection is closed in finally even when the query fails.
			con.close();
		}
	}

	@Test
	public void transactionLogIsLoadedOnceAndOnlyNewRecordsOnTheNextRun() throws Exception {
		// The nanoTime suffix keeps this test's rows apart from all others in the table.
		String requestId = "XFER-" + System.nanoTime();
		IOnlineContext oc = onlineContext(requestId);
		DataSet request = new DataSet();
		request.putField("text", "line1\nline2"); // 여러 줄 레코드
		DataSet response = new DataSet();
		response.setOkResultMessage("MSG0001", null);
		// 요청/응답 메시지 레코드는 채널 거래 로그 파일로 가고, 배치는 거래 레코드만 읽는다
		AuditManager.getTransactionLog().requestLog(oc, "in-message");
		// The transaction record whose fields and request DataSet are expected in
		// SKF_ONLINE_TX_LOG.
		AuditManager.getTransactionLog().log(oc, request, response);
		AuditManager.getTransactionLog().responseLog(oc, "out-message");
		runBatch("nc.log.TransactionLogBatch");

		List<List<String>> rows = rows("SKF_ONLINE_TX_LOG", requestId, "REQUEST_TX_ID", "REQUEST_USER_ID", "REQUEST_COMPONENT_ID",
				"TX_RESULT_XD", "TX_RESULT_MESSAGE_ID", "REQUEST_TX_INFO");
		// One row, although three records were written, since only the transaction record is
		// loaded.
		assertEquals(1, rows.size());
		// REQUEST_TX_INFO holds the request DataSet's toString text, including its multi-line
		// field.
		assertEquals("[XFER0001, user01, SampleComp, OK, MSG0001, " + request + "]", rows.get(0).toString());
		// The out-message record is checked in today's channeltx.log instead of the table.
		assertTrue(AuditManagerTest.todaysLog("channeltx.log").contains("[XFER0001]_[" + requestId + "]_[out]_[out-message]"));

		// 다시 돌면 읽은 위치(상태 파일) 다음부터 읽는다
		runBatch("nc.log.TransactionLogBatch");
		// No new records were written, so the second run adds no rows.
		assertEquals(1, rows("SKF_ONLINE_TX_LOG", requestId, "REQUEST_TX_ID").size());
		// A record with a null response, followed by a request record that the batch skips.
		AuditManager.getTransactionLog().log(oc, request, null);
		AuditManager.getTransactionLog().requestLog(oc, "in-message");
		runBatch("nc.log.TransactionLogBatch");
		rows = rows("SKF_ONLINE_TX_LOG", requestId, "TX_RESULT_XD");
		assertEquals(2, rows.size());
		// The record with the null response has an empty result code, which sorts before OK.
		assertEquals("[[], [OK]]", rows.toString());
	}

	@Test
	public void eachBatchLoadsTheFileItsLogKindWrites() throws Exception {
		// Each log kind gets the same fresh request id, so its rows can be found in every table.
		String requestId = "XFER-" + System.nanoTime();
		IOnlineContext oc = onlineContext(requestId);
		ExampleBizUnit bizUnit = new ExampleBizUnit();
		bizUnit.setComponentFqId("sample.SampleComp");
		// Two biz-layer records for the same request, the second carrying an exception.
		AuditManager.getBizLayeredLog().log("20240101000000000", "20240101000000001", bizUnit, "echo", null, null, oc, null);
		AuditManager.getBizLayeredLog().log("20240101000000002", "20240101000000003", bizUnit, "echo", null, null, oc,
				new IllegalStateException("broken"));
		AuditManager.getTxSqlLog().log(oc, "sample.select", 1000L, 1250L, "SELECT 1");
		AuditManager.getSystemLog().log(requestId, "02", getClass(), "started");
		AuditManager.getAccessLog().log(new AccessLogStatus(AccessLogStatus.LOGOUT), oc, requestId);

		// Each batch loads only the file of its own log kind.
		runBatch("nc.log.AccessLogBatch");
		runBatch("nc.log.BizLayerLogBatch");
		runBatch("nc.log.SqlLogBatch");
		runBatch("nc.log.SystemLogBatch");

		// 같은 요청 ID 안에서 1 부터 번호를 붙인다
		List<List<String>> rows = rows("SKF_BIZ_LAYER_LOG", requestId, "REQ_SEQ", "START_DATETIME", "REQUEST_BIZ_UNIT_ID",
				"ERROR_STACK_TRACE");
		// REQ_SEQ numbers the two records 1 and 2; the record without an exception stores N/A as
		// its stack trace.
		assertEquals(2, rows.size());
		assertEquals("[1, 20240101000000000, " + ExampleBizUnit.class.getName() + ", N/A]", rows.get(0).toString());
		assertEquals("2", rows.get(1).get(0));
		// Only the first line of the stored stack trace is compared: the exception's class name
		// and message.
		assertEquals("java.lang.IllegalStateException: broken", rows.get(1).get(3).split("\n")[0]);

		rows = rows("SKF_SQL_LOG", requestId, "SQL_ID", "REQUEST_BIZ_UNIT_ID", "SQL_INFO");
		// REQUEST_BIZ_UNIT_ID holds the context's unit, SampleUnit, not the class of a biz unit.
		assertEquals("[[sample.select, SampleUnit, SELECT 1]]", rows.toString());

		// 시스템 로그: 요청 ID 자리에 서비스 ID, 로그 시간은 yyyyMMddHHmmss
		rows = select("SELECT SERVICE_TYPE_XD, LOG_DATA, LENGTH(LOG_DATETIME) FROM SKF_SYSTEM_LOG WHERE SERVICE_ID = ?", requestId);
		// A LENGTH of 14 matches the 14-character yyyyMMddHHmmss timestamp.
		assertEquals("[[02, started, 14]]", rows.toString());

		// 접속 로그는 날짜 없이 인스턴스 ID 부터 쓴다
		rows = select("SELECT WAS_INSTANCE_ID, LOGIN_ID, LOGIN_DATETIME, LOGOUT_TYPE_XD, TERMINAL_ID FROM SKF_LOGIN_LOG WHERE SESSION_ID = ?", requestId);
		// The request id passed to the access log is stored as SESSION_ID; the logout row has an
		// empty login time, logout type 02 and the context's terminal.
		assertEquals("[[brariza, user01, , 02, T01]]", rows.toString());
	}
}
