/*
 * Pins the behavior of StringUtils helpers: tokenizing with trimming, single-character splitting
 * that keeps empty tokens, literal replacement, byte-based left padding and truncation, CSV
 * quoting, mask formatting, digit checks and ${...} variable expansion.
 */
package brariza.framework.core.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class StringUtilsTest {

	@Test
	public void tokenizesRecordSetNamesTrimmedWithoutEmptyEntries() {
		// Tokens are trimmed, and empty or blank ones such as the space between commas are
		// dropped.
		assertArrayEquals(new String[] { "a", "b", "c" }, StringUtils.tokenizeToStringArray(" a, ,b,,c ", ","));
		// Each character of the delimiter string separates on its own, so the semicolon and the
		// space both split, yielding DEV and local.
		assertArrayEquals(new String[] { "DEV", "local" }, StringUtils.tokenizeToStringArray("DEV; local", ",; "));
		assertEquals(0, StringUtils.tokenizeToStringArray("", ",").length);
	}

	@Test
	public void splitsOnOneCharKeepingEmptyTokensInAMutableList() {
		List<String> tokens = StringUtils.stringToList("TMP_DEV_FRM-A_20090725_", '_');
		// The trailing separator produces a final empty string.
		assertEquals(Arrays.asList("TMP", "DEV", "FRM-A", "20090725", ""), tokens);
		// remove succeeds, so the returned list accepts structural changes.
		assertEquals("TMP", tokens.remove(0));
		// The leading separator gives an empty first element, and .. stays as an ordinary token.
		assertArrayEquals(new String[] { "", "a", "..", "b" }, StringUtils.stringToArray("/a/../b", '/'));
		assertNull(StringUtils.stringToList(null, ','));
	}

	@Test
	public void replacesLiterallyNotAsRegex() {
		// The Java literal \\ is a single backslash, and as a regular expression the dot on the
		// next line would match every character, so both results show the patterns are taken
		// literally.
		assertEquals("c:/logs/app", StringUtils.replaceAll("c:\\logs\\app", "\\", "/"));
		assertEquals("a-b-c", StringUtils.replaceAll("a.b.c", ".", "-"));
		assertEquals("01012345678", StringUtils.remove("010-1234-5678", "-"));
	}

	@Test
	public void padsSequencesAndCutsDescriptionsToFixedLength() {
		assertEquals("00042", StringUtils.lpadByte("42", '0', 5));
		// A value already longer than the width comes back whole rather than cut.
		assertEquals("123456", StringUtils.lpadByte("123456", '0', 5));
		// The result keeps the width of 5: three characters of text plus the two-character suffix.
		assertEquals("abc..", StringUtils.fixLength("abcdefgh", 5, ".."));
		assertEquals("abc", StringUtils.fixLength("abc", 5, ".."));
	}

	@Test
	public void quotesCsvCellsOnlyWhenNeeded() {
		assertEquals("plain", StringUtils.toCSVString("plain", ',', '"'));
		assertEquals("\"a,b\"", StringUtils.toCSVString("a,b", ',', '"'));
		// Inner quotes are doubled and the whole cell is wrapped in quotes.
		assertEquals("\"say \"\"hi\"\"\"", StringUtils.toCSVString("say \"hi\"", ',', '"'));
		// A line break inside the cell also forces quoting.
		assertEquals("\"x\ny\"", StringUtils.toCSVString("x\ny", ',', '"'));
		assertEquals("", StringUtils.toCSVString(null, ',', '"'));
	}

	@Test
	public void formatsMasksChecksDigitsAndExpandsVariables() {
		// Each # takes the next digit, and other mask characters are copied as they are.
		assertEquals("02-123-4567", StringUtils.makeFormat("##-###-####", "021234567"));
		assertTrue(StringUtils.isNumeric("0123"));
		assertFalse(StringUtils.isNumeric("12a"));
		assertFalse(StringUtils.isNumeric(""));
		System.setProperty("stringutils.test.home", "/opt/brariza");
		// A system property is expanded, while an unknown name is left exactly as written.
		assertEquals("/opt/brariza/log/${NO_SUCH_VAR_X}", StringUtils.convertEnvVal("${stringutils.test.home}/log/${NO_SUCH_VAR_X}"));
		// Cleared so the property does not leak into later tests in the same JVM.
		System.clearProperty("stringutils.test.home");
	}
}
