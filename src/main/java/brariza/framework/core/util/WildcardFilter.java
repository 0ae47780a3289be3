package brariza.framework.core.util;

import java.io.File;
import java.io.FileFilter;

import org.apache.commons.io.FilenameUtils;

/**
 * 파일 이름이 와일드카드('*', '?') 패턴에 맞는 파일을 고르는 필터. (ZipUtils)
 */
public class WildcardFilter implements FileFilter {
	private final String wildcard;

	public WildcardFilter(String wildcard) {
		this.wildcard = wildcard;
	}

	public boolean accept(File file) {
		return FilenameUtils.wildcardMatch(file.getName(), wildcard);
	}
}
