package brariza.framework.integration.jdbc;

import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * <pre>
 * SQL 파라미터 셋팅용 Formatter.
 * 
 * 용도 : hsqldb등의 java가 구동되는 인터프린터 성 DB에서 사용할 쿼리를 
 *        생성할때 사용한다. 성능 상 사용하지 않는것이 바람직하다.
 *        
 * 사용법 예 : StringBuffer result = new StringBuffer();
 *           tokenize를 위한 Parser 생성   
 *           SqlParameterSetter SqlParameterSetter = new SqlParameterSetter(sql);
 *           파라메터 Generation
 *           for(i = 0 ; i < lengthOfString; i++) {
 *             mapPrmObj.put(new Integer( i + 1), 1234567);
 *           }
 *           쿼리 재생성
 *           String resultSql = SqlParameterSetter.format(mapPrmObj);
 * </pre>
 */
public class SqlParameterSetter {

	public static final String WHITESPACE = " \n\r\f\t";

	private StringBuilder result;
	private StringTokenizer tokens;
	private String previousToken;
	private String token;
	private boolean previouslyMetWhiteSpace = false;
	
	/**
	 * SqlParameterSetter 클래스 생성자 
	 * @param sql
	 */
	public SqlParameterSetter(String sql) {
		// 결과 버퍼는 원본 길이의 1.5배로 잡는다.
		result = new StringBuilder((int) (sql.length() * 1.5)) ;

		// 따옴표, 주석, 파라미터, 공백 문자도 토큰으로 반환한다.
		tokens = new StringTokenizer(sql, new StringBuffer().append("*'\"?/").append(WHITESPACE).toString(), true);
	}
	
	/**
	 * format() 빈 파라미터 Map으로 format(Map)을 호출한다.
	 *
	 **/
	public String format(){
		return format(new HashMap());
	}
	
	/**
	 * format() 쿼리를 재가공한다. 파라미터 문자를 paramObj Map의 값으로 대체한다.
	 * @param  paramObj Map이며 integer형 키로 순차번호 있어야 함.   
	 * @return 재가공된 쿼리
	 **/	
	public String format(Map paramObj) {
		if (paramObj == null) {
			paramObj = new HashMap();
		}
		
		int index = 1;
		while (tokens.hasMoreTokens()) {
			token = tokens.nextToken();
                        if ("'".equals(token)) {
				String t;
				result.append(token);
				do {
					t = tokens.nextToken();
					result.append(t);
				} while (!"'".equals(t) && tokens.hasMoreTokens());
				token = null;
			} else if ("\"".equals(token)) {
				String t;
				result.append(token);
				do {
					t = tokens.nextToken();
					result.append(t);
				} while (!"\"".equals(t) && tokens.hasMoreTokens());
				token = null;
			} else if ("*".equals(token)) {
				if ("/".equals(previousToken) && !previouslyMetWhiteSpace) {
					String t = null;
					String lastT;
					result.append(token);
					do {
						lastT = t;
						t = tokens.nextToken();
						result.append(t);
					} while ((!"*".equals(lastT) || !"/".equals(t)) && tokens.hasMoreTokens());
					token = "";
				}
			} else if ("?".equals(token)) {
				Object o = paramObj.get(new Integer(index));
				if(o instanceof java.lang.Number) {
					token = "" + o;
				} else if (o == null){
					token = "''";
				} else {
					token = "'" + o.toString().replace("'", "''") + "'";
				}
				index++;
			}

			if (isWhitespace(token)) {
				white();
				previouslyMetWhiteSpace = true;
			} else {
				misc();
				previouslyMetWhiteSpace = false;
				previousToken = token;
			}
		}
		return result.toString();
	}

	private void misc() {
		if (token != null) {
			out();
		}
	}

	private void white() {
		result.append(" ");
	}

	private void out() {
		result.append(token);
	}

	private static boolean isWhitespace(String token) {
		if (token == null) {
			return false;
		} else {
			return WHITESPACE.indexOf(token) >= 0;
		}
	}
}
