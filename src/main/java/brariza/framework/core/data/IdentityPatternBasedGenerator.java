/*
 * Builds request ids by concatenating tokens parsed from configured strings. @DATE(pattern)
 * formats the current time, @SEQ(n) gives an in-process counter, @PARAM(key) reads a parameter,
 * and any other string is copied as is. Tokens come only from setTokens; with no tokens every id
 * is an empty string. Parameter tokens look in the map passed to generateRequestId first and then
 * in the map from setDefaultParamMap. The context-based variant makes a fresh id only for
 * DELAY_ASYNC links.
 */
package brariza.framework.core.data;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import brariza.framework.core.util.StringUtils;

import org.apache.commons.lang.time.FastDateFormat;

/**
 * pattern-based id generator implementation 
 * use @DATE() token for offering to parse date value 
 * use @SEQ() token for offering to create sequence value per local process (non cluster context) 
 * use @PARAM() token for offering to read a parameter value related with predefined key 
 */
public class IdentityPatternBasedGenerator implements IIdentityGenerator {
	/**
	 * Holds whichever instance was constructed last; getInstance returns null until a constructor
	 * has run.
	 */
	private static IdentityPatternBasedGenerator instance = null;
	
	public static IdentityPatternBasedGenerator getInstance() {
		return instance;
	}
	
	private List<IToken> tokens = new ArrayList<IToken>();
	private Map<String, String> defaultParams = null;
	
	public IdentityPatternBasedGenerator() {
		instance = this;
	}
	
	public void setTokens(List<String> list) {
		tokens.clear();
		for (String str : list) {
			IToken t = parseToken(str);
			if (t != null) {
				tokens.add(t);
			}
		}
	}
	
	public void setDefaultParamMap(Map<String, String> map) {
		defaultParams = map;
	}
	
	@Override
	public String generateRequestId() {
		// Passes the defaults as both maps, so @PARAM tokens resolve only from the defaults.
		return generateRequestId(defaultParams);
	}

	public String generateRequestId(Map<String, String> params) {
		StringBuilder buff = new StringBuilder();
		for (IToken t : tokens) {
			buff.append(t.parse(params, defaultParams));
		}
		return buff.toString();
	}

	@Override
	public String generateRequestId(IOnlineContext onlineCtx, LinkServiceType linkType) {
		// Only DELAY_ASYNC gets a new id. SYNC, ASYNC and null reuse the current transaction's
		// request id, which needs onlineCtx and its transaction to be non-null.
		if (LinkServiceType.DELAY_ASYNC == linkType) {
			return generateRequestId();
		}
		return onlineCtx.getTransaction().getRequestId();
	}
	
	private IToken parseToken(String str) {
		if ((str == null) || (str.length() < 1)) {
			return null;
		}
		// The checks run in this order and the first prefix-plus-closing-paren match wins; "@SEQ"
		// with no parentheses falls through to a literal.
		if (DateToken.isOk(str)) {
			return new DateToken(str);
		}
		if (SeqToken.isOk(str)) {
			return new SeqToken(str);
		}
		if (ParamToken.isOk(str)) {
			return new ParamToken(str);
		}
		return new ValueToken(str);
	}
	
	interface IToken {
		public String parse(Map<String, String> params, Map<String, String> defaultParams);
	}
	
	/**
	 * parse date string as format 
	 * use FastDateFormat for thread-safety 
	 */
	static class DateToken implements IToken {
		private FastDateFormat dateFormat = null;
		
		public static boolean isOk(String str) {
			return str.startsWith("@DATE(") && str.endsWith(")");
		}
		
		DateToken(String str) {
			dateFormat = FastDateFormat.getInstance(str.substring("@DATE(".length(), 
					str.length() - 1));
		}
		@Override
		public String parse(Map<String, String> params, Map<String, String> defaultParams) {
			// Formats the moment of each call in the JVM's default time zone and locale.
			return dateFormat.format(new Date());
		}
		@Override
		public String toString() {
			return "@DATE("+dateFormat.getPattern()+")";
		}
	}
	
	/**
	 * get sequence string 
	 * sequence is incremented in a synchronized method for thread-safety 
	 */
	static class SeqToken implements IToken {
		private int length = 0;
		private long max = 0L;
		private long value = 0L;
		
		public static boolean isOk(String str) {
			return str.startsWith("@SEQ(") && str.endsWith(")");
		}
		
		SeqToken(String str) {
			length = Integer.parseInt(str.substring("@SEQ(".length(), str.length() - 1));
			// max is the largest number with length digits: @SEQ(4) gives 10^4 - 1 = 9999, and
			// @SEQ(0) gives 0.
			max = (long)Math.pow(10.0d, length) - 1L;
		}
		@Override
		public String parse(Map<String, String> params, Map<String, String> defaultParams) {
			return getSequenceString();
		}
		private String getSequenceString() {
			return StringUtils.lpadByte(String.valueOf(getSequence()), '0', length);
		}
		private final synchronized long getSequence() {
			if (++value > max) {
				value = 0L;
			}
			return value;
		}
		public String toString() {
			return "@SEQ("+String.valueOf(length)+")";
		}
	}
	
	/**
	 * get parameter value from map
	 */
	static class ParamToken implements IToken {
		private String key = null;
		
		public static boolean isOk(String str) {
			return str.startsWith("@PARAM(") && str.endsWith(")");
		}
		
		ParamToken(String str) {
			key = str.substring("@PARAM(".length(), str.length() - 1);
		}
		@Override
		public String parse(Map<String, String> params, Map<String, String> defaultParams) {
			// Looks in params first, then in defaultParams. A key missing from both, or mapped to
			// null, yields "" rather than null.
			String value = (params == null) ? null : params.get(key);
			if (value == null) {
				value = (defaultParams == null) ? null : defaultParams.get(key);
			}
			return (value == null) ? "" : value;
		}
		@Override
		public String toString() {
			return "@PARAM("+key+")";
		}
	}

	/**
	 * default string value token parsing implementation 
	 */
	static class ValueToken implements IToken {
		private String value = null;
		
		ValueToken(String str) { value = str; }
		@Override
		public String parse(Map<String, String> params, Map<String, String> defaultParams) {
			return value;
		}
		public String toString() {
			return value;
		}
	}
}
