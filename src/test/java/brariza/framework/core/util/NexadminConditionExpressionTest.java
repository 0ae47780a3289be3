/*
 * Exercises NexadminConditionExpression, which parses an expression once and evaluates it with
 * matches against a map of attributes. An expression combines {name} placeholders, comparisons, IN
 * lists, LIKE patterns, NULL, and && or || joins with parentheses. The tests also check the
 * placeholder names reported by toParams.
 */
package brariza.framework.core.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class NexadminConditionExpressionTest {

	/**
	 * Takes keys and values alternately; an odd count throws ArrayIndexOutOfBoundsException at the
	 * last key, and a non-String key throws ClassCastException.
	 */
	private static Map<String, Object> attrs(Object... kv) {
		Map<String, Object> map = new HashMap<String, Object>();
		for (int i = 0; i < kv.length; i += 2) {
			map.put((String) kv[i], kv[i + 1]);
		}
		return map;
	}

	@Test
	public void comparesNumbersStringsAndLists() {
		NexadminConditionExpression expr = new NexadminConditionExpression("{amount} >= 100 && ({type} IN ['A','B'])");
		assertTrue(expr.matches(attrs("amount", "150", "type", "A")));
		// As strings "99.5" sorts after "100", so this false result shows the values are compared
		// as numbers.
		assertFalse(expr.matches(attrs("amount", "99.5", "type", "A")));
		assertFalse(expr.matches(attrs("amount", "150", "type", "C")));
		// toParams reports each placeholder name once, here in the order they are written.
		assertEquals("[amount, type]", expr.toParams().toString());
	}

	@Test
	public void evaluatesLeftToRightWithParentheses() {
		NexadminConditionExpression expr = new NexadminConditionExpression("(({a} == 1) || ({b} == 1)) && ({c} != NULL)");
		// a is 0 but b is 1, so the parenthesised OR holds and the non-null c completes the AND.
		assertTrue(expr.matches(attrs("a", "0", "b", "1", "c", "x")));
		// a being 1 satisfies the OR, but the null c fails the != NULL test, so the whole
		// expression is false.
		assertFalse(expr.matches(attrs("a", "1", "b", "0", "c", null)));

		// a bare comparison after a join that follows a closing parenthesis
		expr = new NexadminConditionExpression("({a} == 1) && {b} == 2");
		assertTrue(expr.matches(attrs("a", "1", "b", "2")));
		assertFalse(expr.matches(attrs("a", "1", "b", "3")));
		assertEquals("[a, b]", expr.toParams().toString());
	}

	@Test
	public void likeMatchesEachTokenAfterThePreviousOne() {
		// The second ab must be found after the first one: xabyab has two, while xab has only one
		// even though every token occurs in it.
		assertTrue(new NexadminConditionExpression("{s} LIKE '%ab%ab%'").matches(attrs("s", "xabyab")));
		assertFalse(new NexadminConditionExpression("{s} LIKE '%ab%ab%'").matches(attrs("s", "xab")));
		// The final b must come after the leading ab, so the b inside ab does not count for it.
		assertFalse(new NexadminConditionExpression("{s} LIKE 'ab%b'").matches(attrs("s", "ab")));
	}

	@Test
	public void missingKeyIsNullUnlessAskedOtherwise() {
		NexadminConditionExpression expr = new NexadminConditionExpression("{user} == NULL");
		// With the one-argument matches a missing key reads as null; passing false disables that,
		// so the comparison fails.
		assertTrue(expr.matches(attrs()));
		assertFalse(expr.matches(attrs(), false));
		assertTrue(expr.test());
	}

	@Test(expected = RuntimeException.class)
	public void rejectsUnclosedName() {
		// A name opened with { but never closed must make the constructor throw.
		new NexadminConditionExpression("{amount >= 1");
	}
}
