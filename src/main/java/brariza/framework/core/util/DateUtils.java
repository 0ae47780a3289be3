/*
 * Formats and parses dates with SimpleDateFormat, defaulting to the digits-only yyyyMMdd and
 * yyyyMMddHHmmss patterns. Each current-date helper funnels into dateToString with a fresh Date,
 * and minute arithmetic goes through a Calendar in the default time zone.
 */
package brariza.framework.core.util;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 날짜 유틸리티. 기본 일자 형식은 yyyyMMdd, 기본 일시 형식은 yyyyMMddHHmmss (숫자로 비교할 수 있는 형식).
 */
public class DateUtils {

	public static final String DEFAULT_DATE_PATTERN = "yyyyMMdd";

	public static final String DEFAULT_DATETIME_PATTERN = "yyyyMMddHHmmss";

	private DateUtils() {
	}

	public static String getCurrentDate() {
		return getCurrentDate(DEFAULT_DATE_PATTERN);
	}

	public static String getCurrentDate(String pattern) {
		return dateToString(new Date(), pattern);
	}

	public static String getDefaultCurrentDateTime() {
		return getCurrentDate(DEFAULT_DATETIME_PATTERN);
	}

	public static String getDefaultDateTime(Date date) {
		return dateToString(date, DEFAULT_DATETIME_PATTERN);
	}

	public static Timestamp getCurrentTimeStamp() {
		return new Timestamp(System.currentTimeMillis());
	}

	public static Date addMinute(Date date, int minutes) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		cal.add(Calendar.MINUTE, minutes);
		return cal.getTime();
	}

	/**
	 * null 은 null.
	 */
	public static String dateToString(Date date, String pattern) {
		// A new formatter is built on each call, because SimpleDateFormat instances are not
		// thread-safe to share.
		return date == null ? null : new SimpleDateFormat(pattern).format(date);
	}

	/**
	 * yyyyMMdd 문자열을 날짜로. 형식이 틀리면 IllegalArgumentException.
	 */
	public static Date parseDate(String yyyyMMdd) {
		SimpleDateFormat format = new SimpleDateFormat(DEFAULT_DATE_PATTERN);
		// Strict parsing rejects an impossible day, such as month 02 with day 30, instead of
		// rolling it over into March.
		format.setLenient(false);
		try {
			return format.parse(yyyyMMdd);
		} catch (ParseException e) {
			throw new IllegalArgumentException("Invalid date (yyyyMMdd): " + yyyyMMdd, e);
		}
	}
}
