/*
 * Pins DateUtils' fourteen-digit default date-time text, minute arithmetic that crosses a year
 * boundary, and strict parsing that rejects a day the month does not have.
 */
package brariza.framework.core.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.junit.Test;

public class DateUtilsTest {

	@Test
	public void defaultDateTimeIsFourteenDigitsComparableAsNumber() {
		Date date = new GregorianCalendar(2009, Calendar.JULY, 5, 9, 30, 0).getTime();
		// Hours are zero-padded to two digits, so the text after the first eight characters is
		// 093000, which parses to 93000 as a long.
		assertEquals("20090705093000", DateUtils.getDefaultDateTime(date));
		// tx control compares the time part (after yyyyMMdd) as a number
		assertEquals(93000L, Long.parseLong(DateUtils.getDefaultDateTime(date).substring(8)));
		String now = DateUtils.getDefaultCurrentDateTime();
		assertEquals(14, now.length());
		assertTrue(Long.parseLong(now) > 20090705093000L);
		// getCurrentDate is expected to equal the first eight digits of the default date-time
		// text.
		assertEquals(now.substring(0, 8), DateUtils.getCurrentDate());
	}

	@Test
	public void minutesAndPatternsForThroughputKeys() {
		Date date = new GregorianCalendar(2009, Calendar.DECEMBER, 31, 23, 58, 0).getTime();
		// Starting two minutes before midnight on the last day of the year, adding five minutes
		// rolls minute, hour, day, month and year together, while subtracting five stays in the
		// same hour.
		assertEquals("201001010003", DateUtils.dateToString(DateUtils.addMinute(date, 5), "yyyyMMddHHmm"));
		assertEquals("200912312353", DateUtils.dateToString(DateUtils.addMinute(date, -5), "yyyyMMddHHmm"));
	}

	@Test
	public void parsesDatesStrictly() {
		assertEquals(new GregorianCalendar(9999, Calendar.DECEMBER, 31).getTime(), DateUtils.parseDate("99991231"));
		try {
			// Day 31 of February must raise IllegalArgumentException, so parsing is non-lenient.
			DateUtils.parseDate("20090231");
			throw new AssertionError("Feb 31 must be rejected");
		} catch (IllegalArgumentException expected) {
		}
	}
}
