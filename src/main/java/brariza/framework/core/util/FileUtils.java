package brariza.framework.core.util;

import java.io.File;
import java.io.IOException;

/**
 * 파일 유틸리티.
 */
public class FileUtils {

	private FileUtils() {
	}

	/**
	 * 문자열을 주어진 인코딩으로 파일에 쓴다. append 이면 뒤에 붙인다.
	 */
	public static void write(String content, String fileName, String encoding, boolean append) throws IOException {
		org.apache.commons.io.FileUtils.write(new File(fileName), content, encoding, append);
	}
}
