/*
 * Checks the number and date formatters in both directions, inFormat for request values and
 * outFormat for response values, using the Korean locale and leaving every other option null.
 */
package brariza.framework.core.formatting.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.Locale;

import brariza.framework.core.formatting.FormattingException;

import org.junit.Test;

/**
 * Rules of the configured formatters 01 (number) and 02 (date) on the request and the response.
 */
public class FormatterRulesTest {

	@Test
	public void numbersAreShownGroupedWithoutPadding() throws Exception {
		NumberFormatter number = new NumberFormatter();
		// Output groups thousands with commas and adds no padding or decimals; input strips the
		// grouping back off, turning "10,000" into "10000".
		assertEquals("5", number.outFormat("5", null, null, null, null, Locale.KOREA));
		assertEquals("10,000", number.outFormat("10000", null, null, null, null, Locale.KOREA));
		assertEquals("10000", number.inFormat("10,000", null, null, null, null, Locale.KOREA));
	}

	@Test
	public void aDateOutOfRangeIsRefusedNotRolledOver() throws Exception {
		DateFormatter date = new DateFormatter();
		assertEquals("20240131", date.inFormat("2024-01-31", null, null, null, null, Locale.KOREA));
		try {
			// Month 13 must throw FormattingException with message id SKFE2111 instead of being
			// rolled over into the next year.
			date.inFormat("2024-13-01", null, null, null, null, Locale.KOREA);
			fail("accepted");
		} catch (FormattingException e) {
			assertEquals("SKFE2111", e.getMessageId());
		}
	}
}
