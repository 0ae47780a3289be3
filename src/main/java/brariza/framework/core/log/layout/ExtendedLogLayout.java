package brariza.framework.core.log.layout;

import org.apache.log4j.Layout;
import org.apache.log4j.helpers.PatternConverter;
import org.apache.log4j.spi.LoggingEvent;

/**
 * ExtendedLogParser 가 해석한 변환 패턴으로 로그를 만드는 log4j Layout.
 * 
 * <pre>
 * %d{날짜형식} 시간, %p 로그타입, %g 요청 ID, %t 거래 ID, %u 사용자 ID, %l 위치, %m 메시지(예외 포함),
 * %a{키} 메시지 속성, %c 호출 깊이, %s 프레임워크 노드, %n 줄바꿈, %% '%'
 * </pre>
 */
public class ExtendedLogLayout extends Layout {
	public static final String DEFAULT_CONVERSION_PATTERN = "%m%n";

	private String conversionPattern;

	private PatternConverter head;

	public ExtendedLogLayout() {
		this(DEFAULT_CONVERSION_PATTERN);
	}

	public ExtendedLogLayout(String pattern) {
		setConversionPattern(pattern);
	}

	public void setConversionPattern(String conversionPattern) {
		this.conversionPattern = conversionPattern;
		head = new ExtendedLogParser(conversionPattern).parse();
	}

	public String getConversionPattern() {
		return conversionPattern;
	}

	public String format(LoggingEvent event) {
		StringBuffer sbuf = new StringBuffer(256);
		for (PatternConverter c = head; c != null; c = c.next) {
			c.format(sbuf, event);
		}
		return sbuf.toString();
	}

	/**
	 * %m 이 예외를 함께 기록하므로 appender 가 따로 기록하지 않는다.
	 */
	public boolean ignoresThrowable() {
		return false;
	}

	public void activateOptions() {
	}
}
