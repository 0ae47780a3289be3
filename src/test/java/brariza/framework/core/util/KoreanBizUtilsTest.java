/*
 * Checks KoreanBizUtils' hyphen placement for phone numbers, check-digit validation for four kinds
 * of registration number, and age computation from a resident number.
 */
package brariza.framework.core.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;

import org.junit.Test;

public class KoreanBizUtilsTest {

	@Test
	public void phoneNumbersAreHyphenatedByTheirPrefixAndLength() {
		// Area code 02 keeps two digits and the remaining seven split three and four; eight
		// remaining digits, on the next line, split four and four.
		assertEquals("02-123-4567", KoreanBizUtils.getTelNumberFormat("021234567"));
		assertEquals("02-1234-5678", KoreanBizUtils.getTelNumberFormat("0212345678"));
		assertEquals("031-123-4567", KoreanBizUtils.getTelNumberFormat("0311234567"));
		assertEquals("010-1234-5678", KoreanBizUtils.getHTelNumberFormat("01012345678"));
		// Input that already has hyphens comes back unchanged.
		assertEquals("02-1234-5678", KoreanBizUtils.getTelNumberFormat("02-1234-5678"));
	}

	@Test
	public void registrationNumbersAreCheckedByTheirCheckDigit() {
		assertTrue(KoreanBizUtils.validIdentityNumber("800101-1234560"));
		// Changing only the last digit makes the check digit disagree, so the number is rejected.
		assertFalse(KoreanBizUtils.validIdentityNumber("800101-1234561"));
		// The same digits with 5 after the hyphen fail validIdentityNumber; that form is handled
		// by validForeignNumber.
		assertFalse(KoreanBizUtils.validIdentityNumber("800101-5234560"));
		assertTrue(KoreanBizUtils.validForeignNumber("800101-5121667"));
		assertFalse(KoreanBizUtils.validForeignNumber("800101-5131667"));
		assertTrue(KoreanBizUtils.validCompanyNumber("110111-1234569"));
		assertFalse(KoreanBizUtils.validCompanyNumber("110111-1234560"));
		assertTrue(KoreanBizUtils.validBusinessNumber("123-45-67891"));
		assertFalse(KoreanBizUtils.validBusinessNumber("123-45-67892"));
	}

	@Test
	public void ageCountsTheBirthYearAsOne() {
		int year = Calendar.getInstance().get(Calendar.YEAR);
		// The digit 3 after the hyphen places the birth year in the 2000s; the first value counts
		// the birth year as age one (current year minus 2000 plus one), and the second is the
		// plain difference in years.
		assertArrayEquals(new int[] { year - 2000 + 1, year - 2000 }, KoreanBizUtils.getAge("000101-3000008"));
		// A seven-character value without the hyphen yields null instead of an age.
		assertNull(KoreanBizUtils.getAge("0001013"));
	}
}
