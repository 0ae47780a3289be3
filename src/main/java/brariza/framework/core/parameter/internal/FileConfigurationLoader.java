package brariza.framework.core.parameter.internal;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import brariza.framework.core.parameter.IConfigurationLoader;
import brariza.framework.core.util.BaseUtils;

import org.springframework.util.SystemPropertyUtils;

/**
 * 프레임워크 홈(BRARIZA_HOME)의 설정 파일을 읽는 로더.
 * 공통 설정은 config/configuration.properties, 시스템별 설정은 config/configuration@시스템ID.properties 이다.
 * 값 안의 ${...} 는 시스템 속성 값으로 바뀐다. 파일이 없으면 빈 맵을 돌려준다.
 * fileName 으로 다른 설정 파일(예: 동적 컴포넌트의 config/dynamic)을 읽게 할 수 있다.
 */
public class FileConfigurationLoader implements IConfigurationLoader {
	private static final String FILE_EXT = ".properties";
	private String fileName = "config/configuration";

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public Map<String, String> loadMap(String groupId) {
		Map<String, String> map = new HashMap<String, String>();
		File file = new File(BaseUtils.getFwkHome(), fileName + (groupId == null ? "" : "@" + groupId) + FILE_EXT);
		if (!file.isFile()) return map;

		Properties props = new Properties();
		InputStream in = null;
		try {
			in = new FileInputStream(file);
			props.load(in);
		} catch (IOException e) {
			throw new RuntimeException("Cannot read configuration file " + file, e);
		} finally {
			if (in != null) try { in.close(); } catch (IOException ignore) {}
		}
		for (String key : props.stringPropertyNames()) {
			map.put(key, SystemPropertyUtils.resolvePlaceholders(props.getProperty(key), true));
		}
		return map;
	}
}
