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

/**
 * properties 파일에서 설정을 읽는다.<br>
 * 기본 설정은 {directory}/{fileName}.properties, 인스턴스 설정은 {directory}/{fileName}_{인스턴스ID}.properties 이며
 * 상대경로 directory 는 BRARIZA_HOME 기준이다. 파일이 없으면 빈 Map 을 반환한다.
 */
public class FileConfigurationLoader implements IConfigurationLoader {
	private String directory = "config";
	private String fileName = "configuration";

	public void setDirectory(String directory) {
		this.directory = directory;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public Map<String, String> loadMap(String groupId) {
		File dir = new File(directory);
		if (!dir.isAbsolute()) {
			dir = new File(BaseUtils.getFwkHome(), directory);
		}
		File file = new File(dir, fileName + (groupId == null ? "" : "_" + groupId) + ".properties");

		Map<String, String> map = new HashMap<String, String>();
		if (!file.isFile()) {
			return map;
		}
		Properties props = new Properties();
		try {
			InputStream in = new FileInputStream(file);
			try {
				props.load(in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			throw new RuntimeException("Failed to read configuration file " + file, e);
		}
		for (String key : props.stringPropertyNames()) {
			map.put(key, props.getProperty(key));
		}
		return map;
	}
}
