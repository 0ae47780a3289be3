/*
 * Starts a center-cut session through the manager, updates it three times, checks its counters and
 * timing statistics, then ends it and checks that the manager no longer lists it.
 */
package brariza.framework.core.cc.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import brariza.framework.core.cc.ICenterCutManager;
import brariza.framework.core.cc.ICenterCutSession;
import brariza.framework.core.ioc.ComponentRegistry;
import brariza.framework.integration.app.RegistryStarter;

import org.junit.ClassRule;
import org.junit.Test;

/**
 * A center-cut session kept in the started program's "centerCut" cache, from start to end.
 */
public class CenterCutTest {

	@ClassRule
	public static final RegistryStarter REGISTRY = new RegistryStarter();

	@Test
	public void sessionIsTrackedUntilItEnds() throws Exception {
		ICenterCutManager cc = (ICenterCutManager) ComponentRegistry.lookup("nc.core.ICenterCutManager");
		ICenterCutSession session = cc.startSession(350, 100, 5);
		// The session id is expected to begin with the calling test class's name followed by a
		// dot.
		assertTrue(session.getId().startsWith(CenterCutTest.class.getName() + "."));
		assertSame(session, cc.getCurrentSessionById(session.getId()));
		assertEquals(1, cc.listCurrentSessions().size());

		for (int i = 0; i < 3; i++) {
			// Each update waits 10 ms longer than the sleep time the session reports before it.
			Thread.sleep(session.getNextSleepMillis() + 10);
			cc.updateSession(session);
		}
		assertEquals(300, session.getProcessCount());
		assertEquals(4, session.getSequence());
		// After the updates the execution times must keep min <= avg <= max.
		assertTrue(session.getMinExecutionTime() <= session.getAvgExecutionTime());
		assertTrue(session.getAvgExecutionTime() <= session.getMaxExecutionTime());
		assertEquals(50, session.getNextProcessCount());

		cc.endSession(session.getId());
		assertNull(cc.getCurrentSessionById(session.getId()));
		assertEquals(0, cc.listCurrentSessions().size());
	}
}
