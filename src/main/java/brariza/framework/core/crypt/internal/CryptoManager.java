/*
 * Supplies the symmetric key for the inherited encode and decode by loading it through an
 * IKeySaver, or by generating and saving a fresh one when none is stored. init reads both the
 * saver and keyAlgorithm, so setKeySaver and any setKeyAlgorithm must come before it.
 */
package brariza.framework.core.crypt.internal;

import java.security.SecureRandom;

import javax.crypto.KeyGenerator;

import brariza.framework.core.crypt.ICryptoManager;
import brariza.framework.core.crypt.IKeySaver;

/**
 * <p>
 * 대칭형 암호화 알고리즘을 사용하기 위한 CryptoProvider 클래스로 {@link AbstractCryptoManager} 를 상속한다.
 * </p>
 * 
 */
public class CryptoManager extends AbstractCryptoManager implements ICryptoManager {
    private IKeySaver keySaver = null;

    public void setKeySaver(IKeySaver keySaver) {
        this.keySaver = keySaver;
    }

    @Override
    public void init() throws Exception {
        try {
            key = keySaver.load();
        } catch (NoKeyFoundException e) {
            // When the saver reports no key, a new one is made with keyAlgorithm and saved, so
            // that later runs load it instead of making another.
            log.warn("Can't find a key with given keySaver and properties. making a new one...");

            KeyGenerator keygenerator = KeyGenerator.getInstance(keyAlgorithm);
            keygenerator.init(new SecureRandom());
            key = keygenerator.generateKey();

            keySaver.save(key);
        }
    }

    public void setTransformation(String transformation) {
        this.transformation = transformation;
    }

    public void setKeyAlgorithm(String keyAlgorithm) {
        this.keyAlgorithm = keyAlgorithm;
    }
    
    public void setEncoding(String encoding){
        this.encoding = encoding;
    }
}
