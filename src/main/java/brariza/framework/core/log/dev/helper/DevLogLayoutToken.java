package brariza.framework.core.log.dev.helper;

import org.apache.commons.lang.time.FastDateFormat;

/**
 * Converter pattern를 위해 token의 여러 type에 대해 처리한다.
 */
public class DevLogLayoutToken {

	/**
	 * 구분자
	 */
	public static final char	DELIMITER	= '%';

	/**
	 * 상수INT
	 */
	public static final int		LITERAL_INT	= -1;
	/**
	 * 날짜INT
	 */
	public static final int		DATE_INT	= 1;
	/**
	 * 로그레벨INT
	 */
	public static final int		LEVEL_INT	= 2;
	/**
	 * 로그메세지INT
	 */
	public static final int		MESSAGE_INT	= 3;
	/**
	 * 로그위치INT
	 */
	public static final int		LOCATION_INT	= 4;
	/**
	 * 에러INT
	 */
	public static final int		THROWABLE_INT	= 5;
	/**
	 * 개행문자INT
	 */
	public static final int		LINE_INT	= 6;

	/**
	 * 날짜 type
	 */
	public static final String	DATE_STR	= "D" ;
	/**
	 * 로그레벨 type
	 */
	public static final String	LEVEL_STR	= "P" ;
	/**
	 * 로그메세지 type
	 */
	public static final String	MESSAGE_STR	= "M";
	/**
	 * 로그위치 type
	 */
	public static final String	LOCATION_STR	= "L";
	/**
	 * 에러 type
	 */
	public static final String	THROWABLE_STR	= "T";
	/**
	 * 개행문자 type
	 */
	public static final String	LINE_STR	= "N";

	/**
	 * 주어진 token 문자열에 해당하는 token을 생성한다.
	 * 
	 * @param layoutToken
	 *            String
	 * @return {@link DevLogLayoutToken}
	 */
	public static DevLogLayoutToken get(String layoutToken) {
		// Classifies by name. The two-argument get uses the given type as is.
		return new DevLogLayoutToken(getTokenType(layoutToken), layoutToken);
	}

	/**
	 * @param tokenType
	 *            Token type(int)
	 * @param tokenString
	 *            token type에 해당하는 string
	 * @return {@link DevLogLayoutToken}
	 */
	public static DevLogLayoutToken get(int tokenType, String tokenString) {
		return new DevLogLayoutToken(tokenType, tokenString);
	}

	/**
	 * @param token
	 *            TokenString
	 * @return 매칭되는 토큰 타입(int)
	 */
	private static int getTokenType(String token) {
		// Names match exactly and are case-sensitive; anything else is treated as literal text.
		if (LEVEL_STR.equals(token)) {
			return LEVEL_INT;
		} else if (MESSAGE_STR.equals(token)) {
			return MESSAGE_INT;
		} else if (LOCATION_STR.equals(token)) {
			return LOCATION_INT ;
		} else if (THROWABLE_STR.equals(token)) {
			return THROWABLE_INT;
		} else if (LINE_STR.equals(token)) {
			return LINE_INT;
		} else if (DATE_STR.equals(token)) {
			return DATE_INT;
		} else if (token.startsWith("D{") && token.endsWith("}")) {
			return DATE_INT;
		} else {
			// 만약 유효한 token이 아니면 상수(literal)로 처리한다.
			return LITERAL_INT;
		}
	}

	int				tokenType;
	String			tokenString;
	FastDateFormat fdf;

	DevLogLayoutToken(int tokenType, String tokenString) {
		this.tokenType = tokenType;
		this.tokenString = tokenString;

		// 날짜 형식이 지정된 경우(D{...})에만 별도 format을 생성한다.
		if (tokenType == DATE_INT && tokenString.startsWith("D{") && tokenString.endsWith("}")) {
			String dateFormat = tokenString.substring("D{".length(), tokenString.length()-1);
			// Empty braces such as "D{}" leave fdf null, so the layout falls back to its default
			// yyyy/MM/dd HH:mm:ss.SSS format.
			if (dateFormat != null && dateFormat.trim().length() > 0) {
				// FastDateFormat rejects an invalid pattern with IllegalArgumentException, which
				// propagates out of the DevLogLayout constructor.
				fdf = FastDateFormat.getInstance(dateFormat);
			}
		}
	}

}
