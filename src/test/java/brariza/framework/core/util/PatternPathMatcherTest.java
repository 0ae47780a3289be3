/*
 * Checks that PatternPathMatcher splits paths on whatever separator it is built with, so * covers
 * one segment and ** any number.
 */
package brariza.framework.core.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PatternPathMatcherTest {

	@Test
	public void matchesSegmentsOfTheGivenSeparator() {
		PatternPathMatcher wasIds = new PatternPathMatcher(".");
		assertTrue(wasIds.match("**", "was.node1.inst1"));
		assertTrue(wasIds.match("was.*.inst1", "was.node1.inst1"));
		assertFalse(wasIds.match("was.*", "was.node1.inst1"));

		PatternPathMatcher pages = new PatternPathMatcher("/");
		assertTrue(pages.match("/admin/**/*.jsp", "/admin/user/list.jsp"));
		// With / as separator, admin.user is one whole segment and cannot match admin.
		assertFalse(pages.match("/admin/*.jsp", "/admin.user/main.jsp"));
	}
}
