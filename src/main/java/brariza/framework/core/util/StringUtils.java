package brariza.framework.core.util;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 문자열 유틸리티.
 */
public class StringUtils {

	private static final Pattern ENV_VARIABLE = Pattern.compile("\\$\\{([^}]+)\\}");

	private StringUtils() {
	}

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	public static boolean isNotEmpty(String str) {
		return !isEmpty(str);
	}

	/**
	 * 한 자 이상이고 모두 숫자(0-9)인지 여부.
	 */
	public static boolean isNumeric(String str) {
		if (isEmpty(str)) return false;
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			if (c < '0' || c > '9') return false;
		}
		return true;
	}

	/**
	 * 정규식이 아닌 문자열 그대로 모두 바꾼다.
	 */
	public static String replaceAll(String src, String from, String to) {
		if (src == null || isEmpty(from)) return src;
		return src.replace(from, to);
	}

	public static String remove(String src, String token) {
		return replaceAll(src, token, "");
	}

	/**
	 * 구분 문자로 나눈다. 빈 항목도 그대로 둔다 ("a,,b" -> a, "", b). null 은 null.
	 */
	public static String[] stringToArray(String str, char delim) {
		List<String> list = stringToList(str, delim);
		return list == null ? null : list.toArray(new String[list.size()]);
	}

	public static List<String> stringToList(String str, char delim) {
		if (str == null) return null;
		List<String> list = new ArrayList<String>();
		int start = 0;
		int idx;
		while ((idx = str.indexOf(delim, start)) >= 0) {
			list.add(str.substring(start, idx));
			start = idx + 1;
		}
		list.add(str.substring(start));
		return list;
	}

	/**
	 * 구분 문자들 중 어느 것으로든 나누고, 각 항목의 앞뒤 공백을 없애고 빈 항목은 버린다.
	 */
	public static String[] tokenizeToStringArray(String str, String delimiters) {
		List<String> list = new ArrayList<String>();
		if (str != null) {
			StringTokenizer st = new StringTokenizer(str, delimiters);
			while (st.hasMoreTokens()) {
				String token = st.nextToken().trim();
				if (token.length() > 0) list.add(token);
			}
		}
		return list.toArray(new String[list.size()]);
	}

	/**
	 * CSV 한 칸. 구분자, 감싸는 문자, 줄바꿈이 있으면 감싸고 감싸는 문자는 두 번 쓴다. null 은 빈 칸.
	 */
	public static String toCSVString(String value, char separator, char quote) {
		if (value == null) return "";
		if (value.indexOf(separator) < 0 && value.indexOf(quote) < 0 && value.indexOf('\n') < 0 && value.indexOf('\r') < 0) {
			return value;
		}
		String q = String.valueOf(quote);
		return q + value.replace(q, q + q) + q;
	}

	public static String trim(String str) {
		return str == null ? null : str.trim();
	}

	public static String nvl(String str) {
		return str == null ? "" : str;
	}

	public static String nvlEmpty(String str, String defaultValue) {
		return isEmpty(str) ? defaultValue : str;
	}

	/**
	 * pattern 의 '#' 자리에 value 의 글자를 차례로 넣는다: ("###-####", "1234567") -> "123-4567".
	 */
	public static String makeFormat(String pattern, String value) {
		if (pattern == null || value == null) return value;
		StringBuilder sb = new StringBuilder(pattern.length());
		int j = 0;
		for (int i = 0; i < pattern.length() && j < value.length(); i++) {
			char c = pattern.charAt(i);
			sb.append(c == '#' ? value.charAt(j++) : c);
		}
		return sb.toString();
	}

	/**
	 * 기본 인코딩의 바이트 길이가 length 가 되도록 왼쪽을 pad 로 채운다. 이미 길면 그대로 둔다.
	 */
	public static String lpadByte(String str, char pad, int length) {
		String s = nvl(str);
		int count = length - s.getBytes().length;
		if (count <= 0) return s;
		StringBuilder sb = new StringBuilder(length);
		for (int i = 0; i < count; i++) sb.append(pad);
		return sb.append(s).toString();
	}

	/**
	 * length 자를 넘으면 잘라서 끝에 tail 을 붙여 length 자로 만든다.
	 */
	public static String fixLength(String str, int length, String tail) {
		if (str == null || str.length() <= length) return str;
		String t = nvl(tail);
		return str.substring(0, Math.max(0, length - t.length())) + t;
	}

	/**
	 * ${NAME} 을 시스템 속성 또는 환경 변수 값으로 바꾼다. 값이 없으면 그대로 둔다.
	 */
	public static String convertEnvVal(String str) {
		if (str == null) return null;
		Matcher m = ENV_VARIABLE.matcher(str);
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			String name = m.group(1);
			String value = System.getProperty(name, System.getenv(name));
			m.appendReplacement(sb, Matcher.quoteReplacement(value == null ? m.group() : value));
		}
		m.appendTail(sb);
		return sb.toString();
	}
}
