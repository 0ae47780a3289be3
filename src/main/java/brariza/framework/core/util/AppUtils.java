package brariza.framework.core.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * 애플리케이션 속성. 클래스패스의 app.properties 를 처음 사용할 때 읽고, 같은 이름의 시스템 속성이 있으면
 * 그 값을 쓴다. reset() 후에는 다음 사용 때 다시 읽는다.
 */
public class AppUtils {

	/** 클래스패스의 속성 파일 */
	public static final String PROPERTIES_FILE = "app.properties";

	private static Properties properties = null;

	private AppUtils() {
	}

	public static String getProperty(String key) {
		return System.getProperty(key, getProperties().getProperty(key));
	}

	public static boolean getBooleanProperty(String key, boolean defaultValue) {
		String value = getProperty(key);
		return value == null ? defaultValue : Boolean.valueOf(value.trim()).booleanValue();
	}

	public static synchronized void reset() {
		properties = null;
	}

	private static synchronized Properties getProperties() {
		if (properties == null) {
			Properties props = new Properties();
			InputStream in = AppUtils.class.getClassLoader().getResourceAsStream(PROPERTIES_FILE);
			if (in != null) {
				try {
					props.load(in);
				} catch (IOException e) {
					throw new RuntimeException("Could not read " + PROPERTIES_FILE, e);
				} finally {
					try { in.close(); } catch (IOException ignore) {}
				}
			}
			properties = props;
		}
		return properties;
	}
}
