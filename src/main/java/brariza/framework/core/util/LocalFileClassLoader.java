package brariza.framework.core.util;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;

/**
 * 로컬 classes 디렉토리에서 클래스를 읽는 클래스로더. 새 인스턴스마다 새로 읽으므로 재배포 없이 교체할 수 있다.
 */
public class LocalFileClassLoader extends URLClassLoader {

	public LocalFileClassLoader(File classesDir) throws MalformedURLException {
		super(new URL[] { classesDir.toURI().toURL() }, LocalFileClassLoader.class.getClassLoader());
	}
}
