/*
 * Stores a key as a Java-serialized object file and reads it back. The path comes from setKeyFile;
 * if it was never set, save and load both fall back to the default file name under
 * BaseUtils.getFwkHome(). A missing file on load is reported as NoKeyFoundException, kept apart
 * from other I/O or deserialization errors, which become RuntimeException.
 */
package brariza.framework.core.crypt.internal;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.security.Key;

import brariza.framework.core.crypt.IKeySaver;
import brariza.framework.core.log.LogManager;
import brariza.framework.core.util.BaseUtils;

import org.apache.commons.logging.Log;

/**
 * 암호화 키를 직렬화된 객체 파일로 관리하는 키 저장자. 상대경로는 BRARIZA_HOME 기준이다.
 */
public class FileKeySaver implements IKeySaver {
	private static final String DEFAULT_KEYFILE_NAME = "SecreteKey.ser"; //$NON-NLS-1$
	private Log log = LogManager.getFwkLog();

	private String keyFile = null;

	public void setKeyFile(String keyFilePath) {
		// Null or empty selects the default name, which is then resolved against the home
		// directory like any relative path.
		if (keyFilePath == null || "".equals(keyFilePath)) {
			keyFilePath = DEFAULT_KEYFILE_NAME;
		}
		// Example: 'keys/a.ser' becomes getFwkHome() + '/keys/a.ser', while an absolute path is
		// kept as given.
		this.keyFile = new File(keyFilePath).isAbsolute() ? keyFilePath : BaseUtils.getFwkHome() + "/" + keyFilePath;
	}

	public void save(Key key) {
		if (keyFile == null) {
			setKeyFile(null);
		}
		File file = new File(keyFile);
		// A bare file name has no parent, so mkdirs is skipped; otherwise missing directories are
		// created before writing.
		if (file.getParentFile() != null) {
			file.getParentFile().mkdirs();
		}
		try {
			ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file));
			try {
				out.writeObject(key);
			} finally {
				out.close();
			}
			log.info("Crypto Key File generated as '" + file.getAbsolutePath() + "'"); //$NON-NLS-1$//$NON-NLS-2$
		} catch (Exception e) {
			throw new RuntimeException("I/O error while writing file (with a crypto key)", e); //$NON-NLS-1$
		}
	}

	public Key load() throws NoKeyFoundException {
		if (keyFile == null) {
			setKeyFile(null);
		}
		try {
			FileInputStream fin = new FileInputStream(keyFile);
			try {
				ObjectInputStream in = new ObjectInputStream(fin);
				return (Key) in.readObject();
			} finally {
				fin.close();
			}
		} catch (FileNotFoundException fe) {
			log.warn("File '" + keyFile + "' is not found.");
			throw new NoKeyFoundException();
		} catch (Exception e) {
			throw new RuntimeException("I/O error while reading file (to get a crypto key)", e); //$NON-NLS-1$
		}
	}
}
