/*
 * Checks the crypto managers of the started program. A value encoded by the registry manager
 * decodes both there and in a new CryptoManager that reads the key saved under parameter SKF9001.
 * A saved value that is not a key is overwritten when such a manager initializes, and the
 * public-key manager decodes what it encodes.
 */
package brariza.framework.core.crypt.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import brariza.framework.core.crypt.ICryptoManager;
import brariza.framework.core.crypt.IPublicCryptoManager;
import brariza.framework.core.ioc.ComponentRegistry;
import brariza.framework.core.parameter.IBizParamManager;
import brariza.framework.integration.app.RegistryStarter;

import org.junit.ClassRule;
import org.junit.Test;

/**
 * The started program's crypto managers; the symmetric key is saved as a parameter and read back.
 */
public class CryptoTest {

	@ClassRule
	public static final RegistryStarter REGISTRY = new RegistryStarter();

	private static IBizParamManager params() {
		return (IBizParamManager) ComponentRegistry.lookup("nc.core.IBizParamManager");
	}

	/**
	 * Builds a CryptoManager whose key saver reads and writes through the parameter manager, so
	 * init works from whatever key is stored there.
	 */
	private static CryptoManager managerOnSavedKey() throws Exception {
		ParamKeySaver saver = new ParamKeySaver();
		saver.setParamManager(params());
		CryptoManager cm = new CryptoManager();
		cm.setKeySaver(saver);
		cm.init();
		return cm;
	}

	@Test
	public void valueIsEncryptedAndDecryptedWithTheSavedKey() throws Exception {
		ICryptoManager crypto = (ICryptoManager) ComponentRegistry.lookup("nc.core.ICryptoFactoryManager");
		String cipher = crypto.encode("계좌 110-123-456789");
		// The plain digits must not appear in the cipher text.
		assertFalse(cipher.contains("110"));
		assertEquals("계좌 110-123-456789", crypto.decode(cipher));

		assertNotNull(params().getParam("SKF9001", "crypto.key.encoded"));
		assertEquals("계좌 110-123-456789", managerOnSavedKey().decode(cipher));
	}

	@Test
	public void unreadableSavedKeyIsReplacedByANewOne() throws Exception {
		params().setParam("SKF9001", "crypto.key.encoded", "not a key", "crypto.key", "broken");
		CryptoManager cm = managerOnSavedKey();
		String saved = params().getParam("SKF9001", "crypto.key.encoded");
		assertFalse("not a key".equals(saved));
		// A second manager decoding what the first encoded shows that the new key was saved, not
		// only held in memory.
		assertEquals("x", managerOnSavedKey().decode(cm.encode("x")));
	}

	@Test
	public void publicKeyDecodesWhatThePrivateKeyEncoded() {
		IPublicCryptoManager rsa = (IPublicCryptoManager) ComponentRegistry.lookup("nc.core.IPublicCryptoManager");
		assertEquals("서명", rsa.decode(rsa.encode("서명")));
	}
}
