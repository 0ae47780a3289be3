/*
 * Builds a DefaultServiceFilterManager from the three sample filters and a map from transaction-id
 * patterns to filter lists, then runs the chain it returns for an id, with Target's echo as the
 * last call. The tests expect a chain only when a pattern matches the whole id, and each filter's
 * marker field on the data set the chain returns. The tx control filter is expected to throw
 * before the target when the stub manager reports status 0, and a target exception to surface as a
 * ServiceFilterException. The stub reads the shared control field on every check, so a test
 * switches outcomes by reassigning it between calls.
 */
package brariza.framework.core.service.filter.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import brariza.framework.core.data.DataSet;
import brariza.framework.core.data.IDataSet;
import brariza.framework.core.data.IOnlineContext;
import brariza.framework.core.data.IResultMessage;
import brariza.framework.core.data.OnlineContext;
import brariza.framework.core.data.ResultMessage;
import brariza.framework.core.data.Transaction;
import brariza.framework.core.exception.BaseRuntimeException;
import brariza.framework.core.service.filter.IServiceFilterChain;
import brariza.framework.core.service.filter.ServiceFilterException;
import brariza.framework.core.service.filter.sample.HelloFilter;
import brariza.framework.core.service.filter.sample.LogFilter;
import brariza.framework.core.service.txcontrol.ITxControlManager;
import brariza.framework.core.service.txcontrol.TxControlData;
import brariza.framework.core.service.txcontrol.TxControlServiceFilter;

import org.junit.Before;
import org.junit.Test;

/**
 * Transaction patterns pick the filter chain; filters run in order, a tx control filter stops the
 * chain before the service, and a failing service comes back as SKFS1005.
 */
public class ServiceFilterRulesTest {

	/** The business component that the chain calls last. */
	public static class Target {
		/**
		 * Counts how often echo ran; JUnit 4 builds a new test instance per test method, so it
		 * starts at 0 in each test and shows whether the chain reached the target.
		 */
		int calls;

		public IDataSet echo(IDataSet in, IOnlineContext ctx) {
			calls++;
			// Any non-null value under the key fail makes the target throw, which the SKFS1005
			// test uses to push an exception back through the chain.
			if (in.getField("fail") != null) {
				throw new IllegalStateException("failed");
			}
			// A fresh empty set is returned, so the HelloFilter and LogFilter fields the tests
			// find on the result cannot have come from the input.
			return new DataSet();
		}
	}

	private HelloFilter hello = new HelloFilter();
	private LogFilter log = new LogFilter();
	private TxControlServiceFilter txControl = new TxControlServiceFilter();
	/**
	 * Returned by the stub's checkTxControl; tests that never set it leave it null and still
	 * expect the call to reach the target.
	 */
	private IResultMessage control;
	private Target target = new Target();

	@Before
	public void setUp() {
		hello.setBeanName("Hello");
		log.setBeanName("Log");
		txControl.setBeanName("TxControl");
		// Only main transactions are checked with this setting; the last tx control test shows a
		// link transaction passing while control still says stop.
		txControl.setMainTransactionEnabled(true);
		txControl.setTxControlManager(new ITxControlManager() {
			public TxControlData getTxControlData(IOnlineContext onlineCtx) {
				return null;
			}

			public IResultMessage checkTxControl(IOnlineContext onlineCtx) {
				return control;
			}

			public void refresh() {
			}

			public void refresh(String key) {
			}
		});
	}

	/**
	 * Registers txControl, hello and log in that order and calls init only after both setters,
	 * because init is what resolves the mapping against the registered filters.
	 */
	private DefaultServiceFilterManager manager(Map<String, java.util.List<?>> mapping) {
		DefaultServiceFilterManager m = new DefaultServiceFilterManager();
		m.setServiceFilters(Arrays.asList(txControl, hello, log));
		m.setTxMapping(mapping);
		m.init();
		return m;
	}

	/**
	 * The Transaction is built from the same txId, so the tx control filter checks the id being
	 * called; getFilterChain returns null for unmatched ids, so callers pass only ids that some
	 * pattern matches.
	 */
	private IDataSet call(DefaultServiceFilterManager m, String txId, IDataSet in) throws Exception {
		IServiceFilterChain chain = m.getFilterChain(txId);
		chain.setInvocationInfo("r1", txId, target, "Example", "echo");
		return (IDataSet) chain.doFilter(in, new OnlineContext(new Transaction(txId, false, new Date()), null, null, null, null));
	}

	@Test
	public void patternsPickTheFiltersAndAnEmptyListMeansAll() throws Exception {
		Map<String, java.util.List<?>> mapping = new LinkedHashMap<String, java.util.List<?>>();
		// An empty list selects every registered filter, so ECHO0001 gets txControl, hello and
		// log.
		mapping.put("ECHO*", Collections.emptyList());
		mapping.put("LOG.ONLY", Arrays.asList(log));
		DefaultServiceFilterManager m = manager(mapping);

		IDataSet out = call(m, "ECHO0001", new DataSet());
		assertEquals("hello", out.getField("HelloFilter"));
		assertEquals("log", out.getField("LogFilter"));

		// Only log is listed for this id, so the hello marker must be absent while the log marker
		// is present.
		out = call(m, "LOG.ONLY", new DataSet());
		assertNull(out.getField("HelloFilter"));
		assertEquals("log", out.getField("LogFilter"));

		// '.' is literal and the whole id must match
		assertNull(m.getFilterChain("LOGXONLY"));
		assertNull(m.getFilterChain("XECHO0001"));
		// Only the two successful calls reach the target; the null lookups never run a chain.
		assertEquals(2, target.calls);
	}

	@Test
	public void noRegisteredFilterDropsEveryMapping() {
		DefaultServiceFilterManager m = new DefaultServiceFilterManager();
		// With no filters registered, init is expected to drop the mapping, even one whose empty
		// list means all filters, so the lookup yields null.
		m.setTxMapping(Collections.singletonMap("ECHO*", Collections.emptyList()));
		m.init();
		assertNull(m.getFilterChain("ECHO0001"));
	}

	@Test
	public void txControlStopsBeforeTheServiceOnlyOnStatusZero() throws Exception {
		DefaultServiceFilterManager m = manager(Collections.<String, java.util.List<?>>singletonMap("ECHO*", Collections.emptyList()));

		// Status 0 means stop: the filter is expected to throw a BaseRuntimeException carrying the
		// result's message id, and the target stays at 0 calls.
		control = new ResultMessage(0, "SKFS1051", null, null);
		try {
			call(m, "ECHO0001", new DataSet());
			fail();
		} catch (BaseRuntimeException e) {
			assertEquals("SKFS1051", e.getMessageId());
		}
		assertEquals(0, target.calls);

		// Status 1 lets the call through, raising the count to 1.
		control = new ResultMessage(1, "SKFS0000", null, null);
		call(m, "ECHO0001", new DataSet());
		assertEquals(1, target.calls);

		// a link transaction is not checked unless enabled
		control = new ResultMessage(0, "SKFS1051", null, null);
		IServiceFilterChain chain = m.getFilterChain("ECHO0001");
		chain.setInvocationInfo("r2", "ECHO0001", target, "Example", "echo");
		// The five-argument Transaction makes r2 a link transaction of ECHO0001; with control back
		// at status 0 the call must still reach the target, raising the count to 2.
		chain.doFilter(new DataSet(), new OnlineContext(new Transaction("r2", "ECHO0001", false, new Date(), false), null, null, null, null));
		assertEquals(2, target.calls);
	}

	@Test
	public void aFailingServiceComesBackAsSKFS1005WithItsCause() throws Exception {
		DefaultServiceFilterManager m = manager(Collections.<String, java.util.List<?>>singletonMap("ECHO*", Collections.emptyList()));
		IDataSet in = new DataSet();
		in.putField("fail", "y");
		try {
			call(m, "ECHO0001", in);
			fail();
		} catch (ServiceFilterException e) {
			assertEquals("SKFS1005", e.getMessageId());
			// getThrowable returns the exception the target threw, with its class unchanged.
			assertSame(IllegalStateException.class, e.getThrowable().getClass());
		}
	}
}
