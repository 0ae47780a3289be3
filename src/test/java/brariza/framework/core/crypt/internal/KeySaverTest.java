/*
 * Exercises how encryption keys are persisted: PropertiesKeySaver and FileKeySaver write and read
 * keys, CryptoManager uses them, and Md5CryptoManager covers the one-way case. The manager helper
 * gives a properties saver to a fresh CryptoManager and calls init. Two managers built on the same
 * path therefore share whatever key the first one left in the file. Each test runs in its own
 * TemporaryFolder, so each starts with no key file.
 */
package brariza.framework.core.crypt.internal;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.security.Key;

import javax.crypto.KeyGenerator;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Keys kept in files: a crypto manager makes and saves a key once and reads it back later; the file key converts
 * to a properties key.
 */
public class KeySaverTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * The saver needs its path before it is handed over, and init runs last because it is the step
	 * that must find or set up the key the saver points to.
	 */
	private CryptoManager manager(File keyFile) throws Exception {
		PropertiesKeySaver saver = new PropertiesKeySaver();
		saver.setKeyFile(keyFile.getPath());
		CryptoManager cm = new CryptoManager();
		cm.setKeySaver(saver);
		cm.init();
		return cm;
	}

	@Test
	public void keyMadeOnFirstStartDecodesAfterRestart() throws Exception {
		// The keys subdirectory does not exist yet, so the first write also has to create it for
		// the isFile check below to pass.
		File keyFile = new File(tmp.getRoot(), "keys/SecreteKey.properties");
		String cipher = manager(keyFile).encode("주민번호 800101-1234567");
		assertTrue(keyFile.isFile());
		assertFalse(cipher.contains("800101"));

		// A second, independent manager decodes the text. That only succeeds if it loaded the key
		// the first one stored instead of generating a new one.
		assertEquals("주민번호 800101-1234567", manager(keyFile).decode(cipher));
	}

	@Test
	public void savingAgainKeepsTheOldKeyAsBackup() throws Exception {
		File keyFile = new File(tmp.getRoot(), "k.properties");
		PropertiesKeySaver saver = new PropertiesKeySaver();
		saver.setKeyFile(keyFile.getPath());
		Key first = KeyGenerator.getInstance("DES").generateKey();
		saver.save(first);
		// The second save replaces the file's key. The first key is expected to survive in a
		// sibling file with the .bak suffix, readable by a plain PropertiesKeySaver.
		saver.save(KeyGenerator.getInstance("DES").generateKey());

		PropertiesKeySaver backup = new PropertiesKeySaver();
		backup.setKeyFile(keyFile.getPath() + ".bak");
		assertArrayEquals(first.getEncoded(), backup.load().getEncoded());
	}

	@Test
	public void fileKeyConvertsToPropertiesKey() throws Exception {
		File from = new File(tmp.getRoot(), "SecreteKey.ser");
		File to = new File(tmp.getRoot(), "SecreteKey.properties");
		FileKeySaver fileSaver = new FileKeySaver();
		fileSaver.setKeyFile(from.getPath());
		try {
			// Loading from a path with no file must throw NoKeyFoundException instead of returning
			// null.
			fileSaver.load();
			fail("no key yet");
		} catch (NoKeyFoundException expected) {
		}
		Key key = KeyGenerator.getInstance("DES").generateKey();
		fileSaver.save(key);

		// Conversion reads the serialized key file and writes a properties file; both the
		// algorithm name and the encoded bytes must come through unchanged.
		PropertiesKeySaver.convertFileKeyToPropertiesKey(from.getPath(), to.getPath());
		PropertiesKeySaver propSaver = new PropertiesKeySaver();
		propSaver.setKeyFile(to.getPath());
		Key converted = propSaver.load();
		assertEquals("DES", converted.getAlgorithm());
		assertArrayEquals(key.getEncoded(), converted.getEncoded());
	}

	@Test
	public void digestIsOneWay() throws Exception {
		Md5CryptoManager md5 = new Md5CryptoManager();
		md5.init();
		// The same input always yields this fixed Base64 text, and decode throws
		// UnsupportedOperationException because the digest cannot be reversed.
		assertEquals("XrY7u+Ae7tCTyyK7j1rNww==", md5.encode("hello world"));
		try {
			md5.decode("XrY7u+Ae7tCTyyK7j1rNww==");
			fail();
		} catch (UnsupportedOperationException expected) {
		}
	}
}
