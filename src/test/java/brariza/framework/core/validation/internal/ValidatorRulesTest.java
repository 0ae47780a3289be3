/*
 * Each check calls a validator directly with literal values and uses rejects to confirm that a
 * ValidationException is thrown and which message id it carries.
 */
package brariza.framework.core.validation.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import brariza.framework.core.validation.ValidationException;

import org.junit.Test;

/**
 * Rules of the type validators, limiters and mandatory checkers: each accepts its valid inputs and
 * rejects the others with its own message id.
 */
public class ValidatorRulesTest {

	/**
	 * Lets a validator call that throws the checked ValidationException be passed in as an
	 * anonymous class.
	 */
	private interface Check {
		void run() throws ValidationException;
	}

	/**
	 * The catch does not take the AssertionError that fail throws, so an accepted value fails the
	 * test. A rejection with a different message id fails on the assertEquals.
	 */
	private static void rejects(String messageId, Check check) {
		try {
			check.run();
			fail("accepted");
		} catch (ValidationException e) {
			assertEquals(messageId, e.getMessageId());
		}
	}

	@Test
	public void limiterBoundsAreInclusiveAndNullOpensOneSide() throws Exception {
		// The second argument gives the bounds as lower/upper, and the literal null leaves that
		// side open.
		final AbsLimiter limiter = new NumberInterLimiter();
		limiter.validate("1", "1/10", null, null);
		limiter.validate("10", "1/10", null, null);
		limiter.validate("-5", "null/10", null, null);
		// 0 below the lower bound 1 with both bounds gives SKFE2135. 11 above 10 with only an
		// upper bound gives SKFE2137. 0 below 1 with only a lower bound gives SKFE2138.
		rejects("SKFE2135", new Check() { public void run() throws ValidationException { limiter.validate("0", "1/10", null, null); } });
		rejects("SKFE2137", new Check() { public void run() throws ValidationException { limiter.validate("11", "null/10", null, null); } });
		rejects("SKFE2138", new Check() { public void run() throws ValidationException { limiter.validate("0", "1/null", null, null); } });
		// A non-numeric value with both bounds set is reported under the same id as an
		// out-of-range one.
		rejects("SKFE2135", new Check() { public void run() throws ValidationException { limiter.validate("x", "1/10", null, null); } });
	}

	@Test
	public void typeValidatorsCheckFormatAndCalendar() throws Exception {
		final AbsTypeValidator real = new RealNumberValidator();
		// 123.45 has three integer and two fraction digits and passes with 3, 2. 12.345 has three
		// fraction digits and gets SKFE2133, and a letter among the digits gets SKFE2132 instead.
		real.validate("123.45", null, 3, 2);
		rejects("SKFE2133", new Check() { public void run() throws ValidationException { real.validate("12.345", null, 3, 2); } });
		rejects("SKFE2132", new Check() { public void run() throws ValidationException { real.validate("1a3.45", null, 3, 2); } });

		final AbsTypeValidator timestamp = new TimeStampValidator();
		// 2024 is a leap year, so February 29 passes. 1900 is divisible by 100 but not by 400, so
		// the same day fails with SKFE2127. A value cut to 10 digits is rejected with SKFE2125.
		timestamp.validate("20240229235959", "24", 0, 0);
		rejects("SKFE2127", new Check() { public void run() throws ValidationException { timestamp.validate("19000229120000", "24", 0, 0); } });
		rejects("SKFE2125", new Check() { public void run() throws ValidationException { timestamp.validate("2024022912", "24", 0, 0); } });

		final AbsTypeValidator mask = new MaskValidator();
		// In the mask, # takes a digit and X takes a letter, so a 1 in a letter slot is rejected.
		mask.validate("12-ab", "##-XX", 0, 0);
		rejects("SKFE2131", new Check() { public void run() throws ValidationException { mask.validate("12-a1", "##-XX", 0, 0); } });
	}

	@Test
	public void mandatoryCheckersTellNullApart() throws Exception {
		// The nullable checker accepts null. The not-null checker accepts an empty string and
		// rejects null, so an empty string does not count as missing.
		new NullableMandatoryChecker().checkMandatory(null, null, null, null);
		final AbsMandatoryChecker notNull = new NotNullMandatoryChecker();
		notNull.checkMandatory("", null, null, null);
		rejects("SKFE2141", new Check() { public void run() throws ValidationException { notNull.checkMandatory(null, null, null, null); } });
	}
}
