/*
 * Integration tests of the SQL manager layer, run against a copy of the program home whose
 * component folder is replaced by the test's own. Class setup starts the registry and hooks a
 * log4j appender onto the __txsqllog logger, so each logged statement is captured in sqlLog with
 * whitespace collapsed. It also resolves one ISqlManager for DefaultDs and one OnlineContext that
 * the database tests pass in. The last test works on SqlManagerHolder directly, with proxy
 * managers instead of the database.
 */
package brariza.framework.integration.db.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import brariza.framework.core.ServiceConstants;
import brariza.framework.core.data.IOnlineContext;
import brariza.framework.core.data.IRecordSet;
import brariza.framework.core.data.OnlineContext;
import brariza.framework.core.data.RecordSet;
import brariza.framework.core.data.RuntimeContext;
import brariza.framework.core.data.Transaction;
import brariza.framework.core.exception.DataException;
import brariza.framework.core.ioc.ComponentRegistry;
import brariza.framework.core.service.IUserThreadManager;
import brariza.framework.integration.app.RegistryStarter;
import brariza.framework.integration.dao.impl.Dao;
import brariza.framework.integration.db.DuplicationException;
import brariza.framework.integration.db.ISqlManager;
import brariza.framework.integration.db.ISqlManagerFactory;
import brariza.framework.integration.ibatis.CSVWriteRowHandler;

public class SqlManagerFactoryTest {

    /**
     * The same id is used to fetch the manager, as the runtime context's component, and for the
     * Dao's prepared statement.
     */
    private static final String COMPONENT = "integration.SqlTest";
    /**
     * Static and never cleared, so it accumulates statements across all tests in the class.
     * assertLogged only checks that some line contains the text.
     */
    private static final List<String> sqlLog = new ArrayList<String>();

    private static ISqlManagerFactory factory;
    private static ISqlManager sqlManager;
    private static IOnlineContext oc;

    @BeforeClass
    public static void start() throws IOException {
        // the program's home with this test's biz component (sqltest/component) in place of the sample
        File home = new File("target/sqltest-home");
        // Deleting first keeps files from an earlier run out of the copy.
        FileUtils.deleteDirectory(home);
        // Reads BRARIZA_HOME before the property is overwritten below. It must be set when the
        // tests start, or new File(null) throws NullPointerException.
        FileUtils.copyDirectory(new File(System.getProperty("BRARIZA_HOME")), home);
        FileUtils.deleteDirectory(new File(home, "env/component"));
        FileUtils.copyDirectory(new File("src/test/resources/sqltest/component"), new File(home, "env/component"));
        // Set before the registry starts, so anything that reads the property from then on sees
        // the copy.
        System.setProperty("BRARIZA_HOME", home.getAbsolutePath());

        RegistryStarter.start();
        Logger txSqlLog = Logger.getLogger("__txsqllog");
        // Lowered to DEBUG so the appender receives debug-level events from this logger.
        txSqlLog.setLevel(Level.DEBUG);
        txSqlLog.addAppender(new AppenderSkeleton() {
            protected void append(LoggingEvent event) {
                // Runs of whitespace, including the line breaks of multi-line SQL, become one
                // space, so assertLogged can match single-line text.
                sqlLog.add(event.getRenderedMessage().replaceAll("\\s+", " "));
            }

            // No layout is needed because the rendered message is read directly.
            public boolean requiresLayout() {
                return false;
            }

            public void close() {
            }
        });
        factory = (ISqlManagerFactory) ComponentRegistry.lookup(ServiceConstants.SQLMANAGER_FACTORY);
        sqlManager = factory.getSqlManager(COMPONENT, "DefaultDs");
        // This one context is shared by every test that calls sqlManager.
        oc = new OnlineContext(new Transaction("REQ-1", "ITSQL001", false, new Date()), null,
                new RuntimeContext(COMPONENT, "SqlTestBizUnit", "list"), null, null);
    }

    @AfterClass
    public static void stop() {
        RegistryStarter.stop();
    }

    private static Map<String, Object> param(String key, Object value) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put(key, value);
        return map;
    }

    /**
     * Passes on the first captured line that contains sql as a substring. Otherwise the failure
     * message lists the whole log.
     */
    private static void assertLogged(String sql) {
        for (String line : sqlLog) {
            if (line.contains(sql)) return;
        }
        fail(sql + " not in " + sqlLog);
    }

    @Test
    public void queryInsertCsvAndDaoRunOnH2WithTheirSqlLogged() throws Exception {
        // Relies on seed rows ID 1 apple and ID 2 pear in ITEST_ITEM, as the CSV check below also
        // shows.
        List<?> rows = sqlManager.queryForList("itest.getItems", param("name", "pear"), oc);
        assertEquals("[{ID=2, NAME=pear}]", rows.toString());
        // The logged statement has the bound value written in as 'pear', not a placeholder.
        assertLogged("(Executed) SELECT ID, NAME FROM ITEST_ITEM WHERE NAME = 'pear' ORDER BY ID");

        Map<String, Object> dup = param("id", 1);
        dup.put("name", "dup");
        try {
            // ID 1 already exists, so the insert must raise DuplicationException and not some
            // other data error.
            sqlManager.insert("itest.insertItem", dup, oc);
            fail();
        } catch (DuplicationException e) {
            // the statement stays the thread's SQL info
            IUserThreadManager utm = (IUserThreadManager) ComponentRegistry.lookup(ServiceConstants.USER_THREAD);
            assertEquals("INSERT INTO ITEST_ITEM (ID, NAME) VALUES (1, 'dup')", utm.getSqlInfo().replaceAll("\\s+", " ").trim());
        }

        // The row handler gets an empty map, so the same query returns both rows. They are written
        // as a header line plus one line per row, each ending in \n.
        ByteArrayOutputStream csv = new ByteArrayOutputStream();
        CSVWriteRowHandler handler = new CSVWriteRowHandler(csv);
        handler.setEncoding("UTF-8");
        sqlManager.queryWithRowHandler("itest.getItems", new HashMap<String, Object>(), oc, handler);
        assertEquals("ID,NAME\n1,apple\n2,pear\n", csv.toString("UTF-8"));

        Dao dao = new Dao();
        Connection conn = dao.getConnection(oc, "DefaultDs");
        // The statement text is built with name x in the map, then apple is bound by position
        // through setParams. The result shows that the positional value is the one used at run
        // time.
        PreparedStatement pstmt = dao.getPreparedStatement(conn, COMPONENT, "itest.getItems", param("name", "x"));
        dao.setParams(pstmt, new Object[] {"apple"});
        ResultSet rs = pstmt.executeQuery();
        IRecordSet rset = dao.getRecordSet(rs);
        // The record set is built before the close, and the asserts below show it still holds the
        // data once the connection, statement and result set are closed.
        dao.close(conn, pstmt, rs);
        assertEquals(1, rset.getRecordCount());
        assertEquals("apple", rset.getRecord(0).get("NAME"));
        assertLogged("SELECT ID, NAME FROM ITEST_ITEM WHERE NAME = 'apple' ORDER BY ID");
    }

    @Test
    public void pagesRecordSetsAndSingleRowQueries() {
        // The two ints read as page number, then page size. Page 1 of size 1 holds one of the two
        // rows and reports a next page, and page 2 of size 1 holds the other row. The two headers
        // are ID and NAME.
        IRecordSet page = sqlManager.queryForRecordSet("itest.getItems", new HashMap<String, Object>(), 1, 1, oc);
        assertEquals(1, page.getRecordCount());
        assertEquals(2, page.getHeaderCount());
        assertTrue(((RecordSet) page).hasNextPage());
        assertEquals(1, sqlManager.queryForRecordSet("itest.getItems", new HashMap<String, Object>(), 2, 1, oc).getRecordCount());

        assertEquals("pear", sqlManager.queryForFieldMap("itest.getItems", param("name", "pear"), oc).get("NAME"));
        try {
            // Without a name filter the query returns two rows, and queryForFieldMap rejects that
            // result with SKFS4006.
            sqlManager.queryForFieldMap("itest.getItems", new HashMap<String, Object>(), oc);
            fail();
        } catch (DataException e) {
            assertEquals("SKFS4006", e.getMessageId());
        }
        try {
            // An unknown data source name raises a DataException with SKFS4001 instead of
            // returning null.
            factory.getDataSource("NoSuchDs");
            fail();
        } catch (DataException e) {
            assertEquals("SKFS4001", e.getMessageId());
        }
    }

    @Test
    public void aFailedCommitStillEndsEverySessionOfTheRequest() {
        // Records each proxy call as key.method, so the list shows the order in which
        // SqlManagerHolder made its calls.
        final List<String> calls = new ArrayList<String>();
        // A fresh request, separate from oc, is the key for the two proxy managers.
        IOnlineContext request = new OnlineContext(new Transaction("REQ-2", "ITSQL001", false, new Date()), null, null, null, null);
        for (final String key : new String[] {"a", "b"}) {
            // Each proxy records the call, returns null and throws DataException on commit.
            SqlManagerHolder.put(request, key, (ISqlManager) Proxy.newProxyInstance(ISqlManager.class.getClassLoader(),
                    new Class[] {ISqlManager.class}, new InvocationHandler() {
                        public Object invoke(Object proxy, Method method, Object[] args) {
                            calls.add(key + "." + method.getName());
                            if (method.getName().equals("commit")) throw new DataException("SKFS4013");
                            return null;
                        }
                    }));
        }
        try {
            // The true flag leads to a commit attempt, as the recorded a.commit shows.
            SqlManagerHolder.endSessionAll(request, true);
            fail();
        } catch (DataException e) {
            // a's commit fails, yet a's session is still ended and so is b's. b.commit is never
            // tried, and the only DataException thrown, from a's commit, reaches the caller.
            assertEquals("[a.commit, a.endSession, b.endSession]", calls.toString());
        }
    }
}
