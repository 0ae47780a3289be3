/*
 * Parses a condition string such as ({age} >= 20) && ({name} LIKE 'K%') into a tree of blocks,
 * comparisons and joins, then evaluates that tree against a map of attributes. The constructor
 * runs parse once. parse splits the text at parentheses into nested Block objects and hands each
 * flat piece to parseExpression, which builds one Compare whose left Param names an attribute and
 * whose right Param holds a literal. Building each key Param records its name in _params, so
 * toParams is complete once construction ends. matches resolves names in the map and folds the
 * results left to right through the joins.
 */
package brariza.framework.core.util;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * key와 value를 연산자를 이용해 비교한 값이 true/false 인지 판별하는 클래스입니다.
 * 
 * 
 */
public final class NexadminConditionExpression {
	/**
	 * A separate instance, so Param.toExpression can recognise a parsed '' literal by identity.
	 */
	private static final String EMPTY_STRING = new String("");

	/**
	 * Marker stored for the literal NULL; Param.getValue turns it into a real null at evaluation
	 * time.
	 */
	private static final Object NULL = new Object();

	/**
	 * Returned by Param.getValue when the map has no entry for a name, so a missing key can be
	 * told apart from a key mapped to null.
	 */
	private static final Object NOT_FOUND = new Object();

	/**
	 * Block.toExpression compares against this so that only the outermost block skips parentheses.
	 */
	private Block root;

	/**
	 * Initialised at declaration so the list exists before the constructor calls parse, during
	 * which each key Param adds its name through addParam.
	 */
	private List<String> _params = new ArrayList<String>();

	/**
	 * <code>expression</code> 문자열로 생성한 ConditionExpression 개체를 생성합니다.
	 * 
	 * @param expression
	 */
	public NexadminConditionExpression(String expression) {
		// Syntax errors that the parser detects throw RuntimeException here, so no instance is
		// created for them.
		this.root = parse(expression);
	}

	/**
	 * 생성시 주어진 표현식을 리턴합니다.
	 * 
	 * @return
	 */
	public String toExpression() {
		// Rebuilds the text from the tree, so spacing is normalised: {a}==1 comes back as ({a} ==
		// 1).
		return this.root.toExpression();
	}

	/**
	 * 생성시 주어진 표현식을 n개 표현식의 개별 표현식의 목록으로 리턴합니다. 결과는 depth가 가장 깊은 최소 표현식 순으로 리스트되었으며, 각 표현식을 개별적으로
	 * 테스트하는 데 사용할 수 있습니다.
	 * 
	 * 
	 * @return
	 */
	public List<String> toExpressionList() {
		List<String> list = new ArrayList<String>();
		// Blocks list their children before themselves, so the innermost comparisons come first
		// and the whole expression comes last.
		this.root.toExpressionList(list);
		return list;
	}

	/**
	 * expression에서 사용하는 매개변수의 목록을 리턴합니다. {}로 표현된 부분의 이름을 리턴합니다.
	 * 
	 * 리턴되는 문자열은 중복이 제거되며 처음 나온 순서대로 리턴됩니다.
	 * 
	 * @return
	 */
	public List<String> toParams() {
		return this._params;
	}

	/**
	 * <code>attributes</code>를 이용해 key값을 찾아 value와의 연산자 및 논리 판별을 수행합니다. 비교할 값이
	 * <code>attributes</code>에 지정되지 않은 경우 비교할 값을 <code>null</code>로 판단합니다.
	 * 
	 * @param attributes
	 * @return
	 */
	public boolean matches(Map<?, ?> attributes) {
		return matches(attributes, true);
	}

	/**
	 * <code>attributes</code>를 이용해 key값을 찾아 value와의 연산자 및 논리 판별을 수행합니다. 비교할 값이
	 * <code>attributes</code>에 지정되지 않은 경우 <code>notFoundIsNull</code>이 <code>true</code>이면
	 * 비교할 값을 <code>null</code>로 판단합니다.
	 * 
	 * 
	 * @param attributes
	 * @param notFoundIsNull
	 * @return
	 */
	public boolean matches(Map<?, ?> attributes, boolean notFoundIsNull) {
		// With notFoundIsNull false, any comparison on a name absent from the map is false, even
		// != and NOT_IN.
		return this.root.matches(attributes, notFoundIsNull);
	}

	/**
	 * 생성시 주어진 표현식의 사용한 매개변수를 key / null을 value로 설정해 <code>attributes</code>로 구성해
	 * matches(Map)를 호출한 결과를 리턴합니다.
	 * 
	 * null을 value로 전달한 key가 expression에서 어떤 형태로 사용되었는지 참조해 test를 진행해야 합니다.
	 * 
	 * @return
	 */
	public boolean test() {
		Map<String, String> map = new HashMap<String, String>();
		// Every comparison then sees a null left side: ({a} == NULL) gives compareTo(null, null) =
		// 0 and is true, and ({a} > 5) gives compareTo(null, 5) = 1 and is also true.
		for (String key : this._params) {
			map.put(key, null);
		}
		return matches(map);
	}

	private Block parse(String expression) {
		boolean openedString = false;
		Block root = new Block();
		// current is the block receiving new nodes; '(' descends into a fresh child and ')' climbs
		// back through Block.parent.
		Block current = root;
		Block parent = null;
		char[] chars = expression.toCharArray();
		StringBuilder buff = new StringBuilder();
		buff.setLength(0);
		for (char c : chars) {
			// Quotes toggle with no escape form; the quote stays in the buffer so parseValue can
			// see that the literal is a string.
			if (c == '\'') {
				if (!openedString) {
					openedString = true;
				} else {
					openedString = false;
				}
				buff.append(c);
			} else if (openedString) {
				buff.append(c);
				continue;
			} else if (c == '(') {
				if (buff.length() > 0) {
					// Text before '(' may end in a join: {a}==1&&( is split into a comparison
					// block, then AND, then the new child block, keeping operand, join, operand
					// order.
					Join join = parseJoin(buff);
					if (buff.length() > 0) {
						List<Syntax> l = parseExpression(buff.toString());
						if (l != null && l.size() > 0) {
							// The bare comparison gets its own Block so that the parent's children
							// still alternate operand and join.
							Block b = new Block();
							b.add(l);
							current.add(b);
							buff.setLength(0);
						}
					}

					if (join != null) {
						current.add(join);
					}
				}
				parent = current;
				current = new Block();
				// The static type Block selects add(Block), which sets the parent link that the
				// matching ')' follows.
				parent.add(current);
			} else if (c == ')') {
				if (buff.length() > 0) {
					// Flushes the last comparison inside the parentheses into the block being
					// closed.
					current.add(parseExpression(buff.toString()));
					buff.setLength(0);
				}
				current = current.parent;
			} else if (Character.isWhitespace(c)) {
				// Whitespace outside quotes is dropped, so {a} NOT_LIKE 'x' arrives as
				// {a}NOT_LIKE'x'; an operator written with a space matches no EXPR.
				continue;
			} else if (c == '{' && !current.children.isEmpty()
					&& (AND.EXPR.contentEquals(buff) || OR.EXPR.contentEquals(buff))) {
				// A join between a closed block and a following comparison.
				current.add(parseJoin(buff));
				// parseJoin has already cut the join from buff, so buff restarts with the '{' of
				// the next name instead of carrying the join text in front of it.
				buff.append(c);
			} else {
				buff.append(c);
			}
		}
		if (buff.length() > 0) {
			// Picks up text after the last ')', or the whole input when it has no parentheses.
			current.add(parseExpression(buff.toString()));
		}
		return root;
	}

	private List<Syntax> parseExpression(String str) {
		List<Syntax> syntaxs = new ArrayList<Syntax>();
		String paramName = null;
		boolean openedParam = false;
		boolean openedString = false;
		boolean openedComment = false;
		StringBuilder buff = new StringBuilder();
		char[] chars = str.toCharArray();
		char prev = '\0';
		for (char c : chars) {
			if (c == '\'') {
				if (!openedString) {
					openedString = true;
				} else {
					openedString = false;
				}
				buff.append(c);
			} else if (openedString) {
				buff.append(c);
			} else if (prev == '/' && c == '*') {
				openedComment = true;
				buff.append(c);
			} else if (prev == '*' && c == '/') {
				openedComment = false;
				buff.append(c);
			} else if (openedComment) {
				buff.append(c);
			} else if (c == '{') {
				openedParam = true;
			} else if (c == '}') {
				if (!openedParam) {
					throw new RuntimeException("Unopened comparison name. [" + str + "]");
				}
				openedParam = false;
				paramName = buff.toString();
				// buff is cleared so it then gathers only the operator and value, e.g. ==1 from
				// {a}==1.
				buff.setLength(0);
			} else {
				buff.append(c);
			}
			prev = c;
		}
		if (openedParam) {
			throw new RuntimeException("Unclosed comparison name. " + str);
		}
		// A piece ending in a join, or holding only a join, puts that join last or first, so the
		// checks below always reject it.
		Join join = parseJoin(buff);
		if (paramName != null) {
			syntaxs.add(parseCompare(paramName, buff.toString(), str));
		}
		if (join != null) {
			syntaxs.add(join);
		}
		if (syntaxs.size() > 0) {
			if (syntaxs.get(0) instanceof Join) {
				throw new RuntimeException("Concatenation can not be declared the first time of the expression.");
			} else if (syntaxs.get(syntaxs.size() - 1) instanceof Join) {
				throw new RuntimeException("Concatenation can not be declared the last time of the expression.");
			}
		}
		// Reached when the piece had neither a {} name nor a join.
		if (syntaxs.size() < 1) {
			throw new RuntimeException("Illegal/unsupported comparison expression. " + str);
		}
		return syntaxs;
	}

	private Syntax parseCompare(String comparisonName, String temp, String str) {
		Compare compare = null;
		Object value = null;
		// The order makes two-character operators win: '>=' is tested before '>', or >=5 would
		// read as '>' with the value =5.
		if (temp.startsWith(EQ.EXPR)) {
			compare = new EQ();
		} else if (temp.startsWith(NE.EXPR)) {
			compare = new NE();
		} else if (temp.startsWith(GE.EXPR)) {
			compare = new GE();
		} else if (temp.startsWith(LE.EXPR)) {
			compare = new LE();
		} else if (temp.startsWith(GT.EXPR)) {
			compare = new GT();
		} else if (temp.startsWith(LT.EXPR)) {
			compare = new LT();
		} else if (temp.startsWith(LIKE.EXPR)) {
			compare = new LIKE();
		} else if (temp.startsWith(NOTLIKE.EXPR)) {
			compare = new NOTLIKE();
		} else if (temp.startsWith(IN.EXPR)) {
			compare = new IN();
		} else if (temp.startsWith(NOTIN.EXPR)) {
			compare = new NOTIN();
		} else {
			throw new RuntimeException("Illegal/unsupported comparison expression. " + comparisonName + " " + temp);
		}
		// Cuts the operator off the front of the value text, e.g. IN leaves [1,'x'] and == leaves
		// 1.
		String s = temp.substring(compare.getExprLen());
		if (compare instanceof IN) {
			if (!s.startsWith("[") || !s.endsWith("]")) {
				throw new RuntimeException("Illegal 'IN' comparison expression. " + comparisonName + " " + temp);
			}
			// Splits on every comma, quoted or not, and parses each item like a single value:
			// [1,'x',NULL] gives BigDecimal 1, the string x and the NULL marker.
			List<String> tl = stringToList(s.substring(1, s.length() - 1), ",");
			if (tl.size() < 1) {
				throw new RuntimeException("Illegal 'IN' comparison expression. " + comparisonName + " " + temp);
			}
			List<Object> list = new ArrayList<Object>();
			for (String ts : tl) {
				list.add(parseValue(ts));
			}
			value = list;
		} else if (compare instanceof NOTIN) {
			if (!s.startsWith("[") || !s.endsWith("]")) {
				throw new RuntimeException("Illegal 'NOT_IN' comparison expression. " + comparisonName + " " + temp);
			}
			List<String> tl = stringToList(s.substring(1, s.length() - 1), ",");
			if (tl.size() < 1) {
				throw new RuntimeException("Illegal 'NOT_IN' comparison expression. " + comparisonName + " " + temp);
			}
			List<Object> list = new ArrayList<Object>();
			for (String ts : tl) {
				list.add(parseValue(ts));
			}
			value = list;
		} else {
			value = parseValue(s);
		}
		// The left side is always a key and the right always a literal, so only the left is looked
		// up in the map.
		Param paramKey = new Param(true, comparisonName);
		Param paramValue = new Param(false, value);
		compare.setLeft(paramKey);
		compare.setRight(paramValue);
		return compare;
	}

	private Object parseValue(String str) {
		if ("NULL".equals(str)) {
			return NULL;
		} else if ("''".equals(str)) {
			return EMPTY_STRING;
		} else if (str.startsWith("'") && str.endsWith("'")) {
			// Only the outer quotes are stripped, so 'K%' keeps the % for LIKE to read.
			return str.substring(1, str.length() - 1);
		} else {
			// Unquoted text other than NULL must be numeric; otherwise BigDecimal throws
			// NumberFormatException, e.g. for {a}==abc.
			return new BigDecimal(str);
		}
	}

	private Join parseJoin(StringBuilder buff) {
		Join join = null;
		String temp = buff.toString();
		// Only the suffix is checked; the buffer is shortened in place, so {a}==1&& leaves {a}==1
		// and returns an AND.
		if (temp.endsWith(AND.EXPR)) {
			join = new AND();
		} else if (temp.endsWith(OR.EXPR)) {
			join = new OR();
		}
		if (join != null) {
			buff.setLength(buff.length() - join.getExprLen());
		}
		return join;
	}

	/**
	 * Parenthesised group whose children alternate an operand (Compare or Block) and a Join; the
	 * root is a Block too.
	 */
	private class Block implements Syntax {
		/**
		 * Set by add(Block) to the parent's depth plus one; the root stays 0.
		 */
		int depth;

		/**
		 * null only for the root.
		 */
		Block parent;

		List<Syntax> children = new ArrayList<NexadminConditionExpression.Syntax>();

		public void add(Syntax child) {
			this.children.add(child);
		}

		public void add(List<Syntax> list) {
			if (list != null) {
				this.children.addAll(list);
			}
		}

		public void add(Block child) {
			child.parent = this;
			child.depth = this.depth + 1;
			this.children.add(child);
		}

		public boolean matches(Map<?, ?> attributes, boolean notFoundIsNull) {
			// An empty block evaluates to true.
			boolean flag = true;
			int len = this.children == null ? 0 : this.children.size();
			if (len > 0) {
				if (len == 1) {
					Syntax s = this.children.get(0);
					flag = s.matches(attributes, notFoundIsNull);
				} else {
					Syntax s = this.children.get(0);
					// Results fold strictly left to right, with no precedence and no
					// short-circuit: [true, &&, false, ||, true] gives true && false = false, then
					// false || true = true.
					flag = s.matches(attributes, notFoundIsNull);
					for (int i = 1; i < len; i++) {
						s = this.children.get(i);
						// Each step reads a join and then the next operand, so the children must
						// alternate with an odd count.
						Syntax s1 = this.children.get(++i);
						if (!(s instanceof Join) || s1 instanceof Join) {
							throw new RuntimeException("Illegal/unsupported comparison expression. " + s);
						}
						Join j = (Join) s;
						flag = j.matches(flag, s1.matches(attributes, notFoundIsNull));
					}
				}
			}
			return flag;
		}

		public String toExpression() {
			boolean isRoot = (this == root);
			StringBuilder buff = new StringBuilder();
			int length = this.children == null ? 0 : this.children.size();
			if (length > 0) {
				// A non-root block with one child adds no brackets, because a comparison already
				// renders its own.
				if (!isRoot && length >= 3) {
					buff.append("(");
				}
				for (Syntax c : this.children) {
					buff.append(c.toExpression()).append(" ");
				}
				buff.setLength(buff.length() - 1);
				if (!isRoot && length >= 3) {
					buff.append(")");
				}
			}
			return buff.toString();
		}

		public void toExpressionList(List<String> list) {
			if (this.children != null && this.children.size() > 0) {
				for (Syntax c : this.children) {
					c.toExpressionList(list);
				}
			}
			// Post-order with duplicate text dropped, which puts the deepest expressions first.
			String expr = toExpression();
			if (!list.contains(expr)) {
				list.add(expr);
			}
		}
	}

	/**
	 * Binary comparison; subclasses supply the test on the values after both Params are resolved.
	 */
	private abstract class Compare implements Syntax {
		private String expr;

		private int exprLen;

		private Param left;

		private Param right;

		protected Compare(String expr) {
			this.expr = expr;
			this.exprLen = expr.length();
		};

		public void setLeft(Param left) {
			this.left = left;
		}

		public void setRight(Param right) {
			this.right = right;
		}

		public int getExprLen() {
			return this.exprLen;
		}

		public boolean matches(Map<?, ?> attributes, boolean notFoundIsNull) {
			Object lv = this.left.getValue(attributes);
			Object rv = this.right.getValue(attributes);
			// When notFoundIsNull is false, a missing name makes the comparison false outright;
			// otherwise NOT_FOUND becomes null before the subclass test.
			if (!notFoundIsNull && (lv == NOT_FOUND || rv == NOT_FOUND)) {
				return false;
			} else {
				if (lv == NOT_FOUND) {
					lv = null;
				}
				if (rv == NOT_FOUND) {
					rv = null;
				}
				return matches(lv, rv);
			}
		}

		public abstract boolean matches(Object left, Object right);

		public String toExpression() {
			return "({" + this.left + "} " + this.expr + " " + this.right + ")";
		}

		public void toExpressionList(List<String> list) {
			String expr = toExpression();
			if (!list.contains(expr)) {
				list.add(expr);
			}
		}
	}

	private static abstract class Join implements Syntax {
		private String expr;

		private int exprLen;

		protected Join(String expr) {
			this.expr = expr;
			this.exprLen = expr.length();
		}

		public int getExprLen() {
			return this.exprLen;
		}

		public boolean matches(Map<?, ?> attributes, boolean notFoundIsNull) {
			// Block.matches does not call this; it folds two operand results through
			// matches(boolean, boolean).
			return false;
		}

		public abstract boolean matches(boolean left, boolean right);

		public String toExpression() {
			return this.expr;
		}

		/**
		 * Joins add nothing, since only comparisons and blocks are testable expressions.
		 */
		public void toExpressionList(List<String> list) {

		}
	}

	private static class AND extends Join {
		static final String EXPR = "&&";

		public AND() {
			super(EXPR);
		}

		public boolean matches(boolean left, boolean right) {
			return left && right;
		}
	}

	private static class OR extends Join {
		static final String EXPR = "||";

		public OR() {
			super(EXPR);
		}

		public boolean matches(boolean left, boolean right) {
			return left || right;
		}
	}

	/**
	 * Nulls decide first: null against non-null gives 1, non-null against null gives -1, and two
	 * nulls give 0.
	 */
	private static int compareTo(Object left, Object right) {
		if (left != null && right != null) {
			if (left instanceof String && right instanceof String) {
				return left.toString().compareTo(right.toString());
			} else if (left instanceof BigDecimal && right instanceof BigDecimal) {
				// BigDecimal.compareTo ignores scale, so 1.0 equals 1.
				return ((BigDecimal) left).compareTo((BigDecimal) right);
			} else if (left instanceof Number && right instanceof Number) {
				// Mixed number types such as Integer 7 against BigDecimal 10 compare as doubles:
				// Double.compare(7.0, 10.0) = -1.
				return Double.compare(((Number) left).doubleValue(), ((Number) right).doubleValue());
			} else if (right instanceof BigDecimal) {
				try {
					return new BigDecimal(left.toString()).compareTo((BigDecimal) right);
				} catch (Exception e) {
				}
			}

			if (right instanceof Number) {
				try {
					return Double.compare(Double.parseDouble(left.toString()), ((Number) right).doubleValue());
				} catch (Exception e) {
				}
			}

			// Reached when neither numeric parse succeeds, e.g. "abc" against 10 compares the
			// strings "abc" and "10".
			return left.toString().compareTo(right.toString());
		} else if (left != null) {
			return -1;
		} else if (right != null) {
			return 1;
		} else {
			return 0;
		}
	}

	private class EQ extends Compare {
		static final String EXPR = "==";

		public EQ() {
			super(EXPR);
		}

		public boolean matches(Object left, Object right) {
			if (compareTo(left, right) == 0) {
				return true;
			} else {
				return false;
			}
		}
	}

	private class NE extends Compare {
		static final String EXPR = "!=";

		public NE() {
			super(EXPR);
		}

		public boolean matches(Object left, Object right) {
			if (compareTo(left, right) != 0) {
				return true;
			} else {
				return false;
			}
		}
	}

	private class LE extends Compare {
		static final String EXPR = "<=";

		public LE() {
			super(EXPR);
		}

		public boolean matches(Object left, Object right) {
			if (compareTo(left, right) <= 0) {
				return true;
			} else {
				return false;
			}
		}
	}

	private class GE extends Compare {
		static final String EXPR = ">=";

		public GE() {
			super(EXPR);
		}

		public boolean matches(Object left, Object right) {
			if (compareTo(left, right) >= 0) {
				return true;
			} else {
				return false;
			}
		}
	}

	private class LT extends Compare {
		static final String EXPR = "<";

		public LT() {
			super(EXPR);
		}

		public boolean matches(Object left, Object right) {
			if (compareTo(left, right) < 0) {
				return true;
			} else {
				return false;
			}
		}
	}

	private class GT extends Compare {
		static final String EXPR = ">";

		public GT() {
			super(EXPR);
		}

		public boolean matches(Object left, Object right) {
			if (compareTo(left, right) > 0) {
				return true;
			} else {
				return false;
			}
		}
	}

	/**
	 * Supports only %: the first piece of base must be a prefix, middle pieces must appear in
	 * order, and the last piece must be a suffix; a base without % needs an exact match.
	 */
	private boolean isLike(String compare, String base) {
		if (compare == null) {
			// A null value never matches, so NOT_LIKE is true for it.
			return false;
		}
		List<String> tokens = stringToList(base, "%");
		int len = tokens.size();
		if (len == 1) {
			return base.equals(compare);
		} else {
			int lastIndex = 0;
			String s = compare;
			for (int i = 0; i < len; i++) {
				String token = tokens.get(i);
				// Empty pieces come from a leading, trailing or doubled % and match anything.
				if (!"".equals(token)) {
					if (i == 0) {
						if (!s.startsWith(token)) {
							return false;
						}
						lastIndex = token.length();
					} else if (i < len - 1) {
						int index = s.indexOf(token, lastIndex);
						if (index >= 0) {
							lastIndex = index + token.length();
						} else {
							return false;
						}
					} else if (!s.endsWith(token) || s.length() - token.length() < lastIndex) {
						return false;
					}
				}
			}
			return true;
		}
	}

	private class LIKE extends Compare {
		static final String EXPR = "LIKE";

		public LIKE() {
			super(EXPR);
		}

		public boolean matches(Object left, Object right) {
			return isLike(left == null ? null : left.toString(), right.toString());
		}
	}

	private class NOTLIKE extends Compare {
		static final String EXPR = "NOT_LIKE";

		public NOTLIKE() {
			super(EXPR);
		}

		public boolean matches(Object left, Object right) {
			return !isLike(left == null ? null : left.toString(), right.toString());
		}
	}

	private class IN extends Compare {
		static final String EXPR = "IN";

		public IN() {
			super(EXPR);
		}

		@SuppressWarnings({ "unchecked", "rawtypes" })
		public boolean matches(Object left, Object right) {
			// A null or missing value is never in the list, even when the list holds NULL.
			if (left == null) {
				return false;
			}
			List list = (List) right;
			for (Object o : list) {
				// compareTo lets the map value "5" match the literal 5.
				if (compareTo(left, o) == 0) {
					return true;
				}
			}
			return false;
		}
	}

	private class NOTIN extends Compare {
		static final String EXPR = "NOT_IN";

		public NOTIN() {
			super(EXPR);
		}

		@SuppressWarnings({ "unchecked", "rawtypes" })
		public boolean matches(Object left, Object right) {
			// A null value is never in the list, so it passes.
			if (left == null) {
				return true;
			}
			List list = (List) right;
			for (Object o : list) {
				if (compareTo(left, o) == 0) {
					return false;
				}
			}
			return true;
		}
	}

	/**
	 * A key names an attribute looked up at evaluation time; otherwise value is the parsed
	 * literal.
	 */
	private class Param {
		boolean key;

		Object original;

		Object value;

		String comment;

		Param(boolean key, Object value) {
			this.key = key;
			this.original = value;
			parse();
		}

		public boolean isKey() {
			return this.key;
		}

		public boolean isNull() {
			return NULL == this.value;
		}

		public Object getValue(Map<?, ?> attributes) {
			if (isKey()) {
				// containsKey rather than get, so a name mapped to null returns null while an
				// absent name returns NOT_FOUND.
				if (!attributes.containsKey(this.value)) {
					return NOT_FOUND;
				} else {
					return attributes.get(this.value);
				}
			} else if (isNull()) {
				return null;
			} else {
				return this.value;
			}
		}

		public String getComment() {
			return this.comment;
		}

		public Object getOriginal() {
			return this.original;
		}

		public String toExpression() {
			if (this.key) {
				// Literals render back into the syntax parseValue accepts, with strings quoted.
				return this.value + (this.comment != null ? "/*" + this.comment + "*/" : "");
			} else if (this.value == NULL) {
				return "NULL";
			} else if (this.value == EMPTY_STRING) {
				return "''";
			} else if (this.value instanceof String) {
				return "'" + this.value + "'";
			} else if (this.value instanceof List) {
				String str = "[";
				@SuppressWarnings("unchecked")
				List<Object> list = (List<Object>) this.value;
				for (int i = 0; i < list.size(); i++) {
					Object o = list.get(i);
					if (i > 0) {
						str += ",";
					}
					if (o instanceof String) {
						str += "'" + o + "'";
					} else {
						str += o;
					}
				}
				str += "]";
				return str;
			} else {
				return this.value.toString();
			}
		}

		public String toString() {
			return toExpression();
		}

		private void parse() {
			if (this.key) {
				String originalStr = (String) this.original;
				char[] chars = originalStr.toCharArray();
				char prev = '\0';
				boolean opened = false;
				int start = -1;
				int end = -1;
				StringBuilder buff = new StringBuilder();
				int len = chars.length;
				for (int i = 0; i < len; i++) {
					char c = chars[i];
					if (prev == '/' && c == '*') {
						opened = true;
						start = i - 1;
					} else if (prev == '*' && c == '/') {
						opened = false;
						end = i;
					} else if (opened) {
						if (i > start + 2 && prev == '*') {
							buff.append(prev);
						}
						if (c != '*') {
							buff.append(c);
						}
					}
					prev = c;
				}
				if (opened) {
					throw new RuntimeException("Unclosed comment. [" + this.original + "]");
				} else if (buff.length() > 0) {
					if (start == 0) {
						this.value = originalStr.substring(end + 1, originalStr.length());
					} else if (end + 1 == len) {
						this.value = originalStr.substring(0, start);
					} else {
						throw new RuntimeException("Illegal/unsupported comment. " + this.original);
					}
					this.comment = buff.toString();
				} else {
					this.value = originalStr;
				}
				// This is how _params fills while the outer constructor is still parsing.
				addParam((String) this.value);
			} else {
				this.value = this.original;
			}
		}
	}

	private interface Syntax {
		boolean matches(Map<?, ?> attributes, boolean notFoundIsNull);

		String toExpression();

		void toExpressionList(List<String> list);
	}

	private void addParam(String str) {
		if (!this._params.contains(str)) {
			this._params.add(str);
		}
	}

	/**
	 * Splits on a literal delimiter and keeps empty pieces, so non-null input yields at least one
	 * element: "%a" gives ["", "a"]; null gives an empty list.
	 */
	private List<String> stringToList(String str, String delim) {
		List<String> list = new ArrayList<String>();
		if (str != null) {
			int index = -1;
			int oldIndex = -1;
			while (true) {
				oldIndex = index + 1;
				index = str.indexOf(delim, oldIndex);
				if (index == -1) {
					break;
				} else {
					String s = str.substring(oldIndex, index);
					list.add(s);
				}
			}
			String s = str.substring(oldIndex, str.length());
			list.add(s);
			return list;
		} else {
			return list;
		}
	}
}
