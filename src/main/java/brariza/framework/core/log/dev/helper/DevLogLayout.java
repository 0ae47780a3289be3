package brariza.framework.core.log.dev.helper;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.time.FastDateFormat;

/**
 * class DevLogLayout
 */
public class DevLogLayout {

	/**
	 * line separator system property
	 */
	public static final String	LINE_SEP						= System.getProperty("line.separator");

	private static final FastDateFormat fdf = FastDateFormat.getInstance("yyyy/MM/dd HH:mm:ss.SSS");
	
	/**
	 * 로그 buffer 초기 생성 capacity
	 */
	protected final int			BUF_SIZE						= 256;
	/**
	 * 로그 buffer 최대 capacity
	 */
	protected final int			MAX_CAPACITY					= 1024;

	/**
	 * Reused by every format call; the returned String is a separate copy, so clearing the buffer
	 * afterwards does not change earlier results.
	 */
	private StringBuffer		sbuf							= new StringBuffer(BUF_SIZE);

	private String				pattern;

	private List<DevLogLayoutToken>				tokens;

	/**
	 * @param pattern
	 *            pattern String
	 */
	public DevLogLayout(String pattern) {
		this.pattern = pattern;
		parseTokens();
	}

	/**
	 * 문자열을 형식에 맞추어 변환한다.
	 * 
	 * @param event
	 *            DevLogMessageHolder
	 * @return 변환된 문자열
	 */
	public String format(DevLogMessageHolder event) {
		// tokens is filled only in the constructor, so an empty pattern always formats to "".
		if (tokens != null && tokens.size() > 0) {
			// One long message can grow the buffer past MAX_CAPACITY. In that case it is replaced
			// with a fresh BUF_SIZE buffer, so the large capacity is not kept; otherwise it is
			// just cleared.
			if (sbuf.capacity() > MAX_CAPACITY) {
				sbuf = new StringBuffer(BUF_SIZE);
			} else {
				sbuf.setLength(0);
			}
			for (DevLogLayoutToken token : tokens) {
				switch (token.tokenType) {
				case DevLogLayoutToken.DATE_INT:
					// DATE 형식의 지정한 경우 처리
					sbuf.append(token.fdf == null ? fdf.format(event.getDateTime()) :
							token.fdf.format(event.getDateTime()));
					break;
				case DevLogLayoutToken.LEVEL_INT:
					sbuf.append(event.getLevel());
					break;
				case DevLogLayoutToken.MESSAGE_INT:
					sbuf.append(event.getMessage());
					break;
				case DevLogLayoutToken.LOCATION_INT:
					sbuf.append(event.getLocationInfo().getFullLocation());
					break;
				case DevLogLayoutToken.LITERAL_INT:
					sbuf.append(token.tokenString);
					break;
				case DevLogLayoutToken.THROWABLE_INT:
					sbuf.append(extractStackTrace(event.getThrowable()));
					break;
				case DevLogLayoutToken.LINE_INT:
					sbuf.append(DevLogLayout.LINE_SEP);
					break;
				default:
					break;
				}
			}
		}
		return sbuf.toString();
	}

	/**
	 * Conversion Pattern를 조합하여 Token을 구성한다.
	 */
	private void parseTokens() {
		tokens = new ArrayList<DevLogLayoutToken>();
		// pattern must not be null.
		char[] buffer = pattern.toCharArray();
		StringBuilder aToken = new StringBuilder(512);
		char c = (char) 0;
		char pc = (char) 0;

		// Names are wrapped on both sides by the delimiter. For example "%D% [%P%] %M%" gives
		// DATE, literal " [", LEVEL, literal "] ", MESSAGE. "%%" gives no token.
		for (int i = 0; i < buffer.length; i++) {
			if (buffer[i] == DevLogLayoutToken.DELIMITER) {
				/*
				 * 처리한 buffer가 아직 남아있을 경우 우선 이를 리스트에 등록한다. 담길 내용은 상수.
				 */
				if (aToken.length() > 0) {
					setTokenHandler(false, aToken.toString());
				}

				// 새로운 token을 구성하기 위해 token를 비운다.
				aToken.setLength(0);

				/*
				 * 구분자를 발견하였으므로 구분자부터 새로운 구분자가 나올때까지의 문자열을 적합한 token이름으로 변환해야한다.
				 */
				while (true) {
					i++;
					// Stops at the closing delimiter without consuming it; the outer loop's i++
					// skips it. An unclosed name at the end still reads to the end of the pattern.
					if (i < buffer.length && (c = buffer[i]) != DevLogLayoutToken.DELIMITER) {
						aToken.append(c);
					} else {
						break;
					}
				}
				if (aToken.length() > 0) {
					// Unknown names are not dropped; they become literals holding the name text.
					setTokenHandler(true, aToken.toString());
				}
				aToken.setLength(0);// token clear

			} else {
				c = buffer[i];
				// Both a real newline character and the two characters backslash and n become a
				// LINE token.
				if (c == '\n') {
					if (aToken.length() > 0) {
						setTokenHandler(false, aToken.toString());
						aToken.setLength(0);// token clear
					}
					setTokenHandler(true, "N");
				} else if (c == 'n' && pc == '\\') {
					// The backslash was already appended on the previous step, so it is removed
					// before flushing.
					aToken.setLength(aToken.length() - 1);// backslash(\)
					if (aToken.length() > 0) {
						setTokenHandler(false, aToken.toString());
						aToken.setLength(0);// token clear
					}
					setTokenHandler(true, "N");
				} else {
					aToken.append(c);
				}
				pc = c;
			}
		}

		// 나중에 처리된 buffer가 남아있을경우에 리스트에 등록
		if (aToken.length() > 0) {
			setTokenHandler(false, aToken.toString());
		}
	}

	/**
	 * @param isChecked
	 *            %P,%D등처럼 %와 조합된 pattern token이면 true, 상수(literal)이면 false
	 * @param tokenString
	 */
	private void setTokenHandler(boolean isChecked, String tokenString) {
		if (isChecked) {
			tokens.add(DevLogLayoutToken.get(tokenString));
		} else {
			tokens.add(DevLogLayoutToken.get(DevLogLayoutToken.LITERAL_INT, tokenString));
		}
	}

	/**
	 * @param throwable
	 *            Exception
	 * @return stacktrace로 변환된 Exception String
	 */
	private String extractStackTrace(Throwable throwable) {

		// Events without an exception add nothing for the THROWABLE token.
		if (null == throwable) {
			return "";
		}

		StringWriter writer = new StringWriter(2048);
		PrintWriter printWriter = new PrintWriter(writer);

		throwable.printStackTrace(printWriter);
		return writer.toString();
	}
}
