package brariza.framework.core.util;

import org.springframework.util.AntPathMatcher;

/**
 * 주어진 구분자로 나눈 경로에 대한 Ant 형식 패턴 비교 ('?', '*', '**').
 * 예: 구분자 "." 에서 "was.**" 는 "was.a.b" 와 맞는다.
 */
public class PatternPathMatcher extends AntPathMatcher {

	public PatternPathMatcher(String separator) {
		setPathSeparator(separator);
	}
}
