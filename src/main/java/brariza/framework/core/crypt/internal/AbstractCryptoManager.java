/*
 * Provides symmetric string encryption shared by its subclasses. encode turns the text into bytes
 * with the configured encoding, encrypts them with the transformation and key, and Base64-encodes
 * the result. decode reverses those steps. A subclass must set key before either call. The
 * transformation, key algorithm and encoding default to DES in ECB mode with PKCS5 padding and
 * UTF8.
 */
package brariza.framework.core.crypt.internal;

import java.security.Key;

import javax.crypto.Cipher;

import brariza.framework.core.crypt.ICryptoManager;
import brariza.framework.core.exception.FwkRuntimeException;
import brariza.framework.core.log.LogManager;
import brariza.framework.core.util.Base64;

import org.apache.commons.logging.Log;

/**
 * <p>
 * 대칭형 암호알고리즘을 사용하기 위한 CryptoProvider 의 Abstract 클래스이다. 이때 대칭형 암호알고리즘을 사용하는 크립토 관리자에서 이 추상클래스를
 * 상속받아 사용한다.
 * </p>
 * 
 */
public abstract class AbstractCryptoManager implements ICryptoManager {
    protected Log log = LogManager.getFwkLog();

    protected String transformation = "DES/ECB/PKCS5Padding";
    protected String keyAlgorithm = "DES";
    protected Key key = null;
    protected String encoding = "UTF8";
    
    
    public void setEncoding(String encoding) {
        this.encoding = encoding;
    }


    public String encode(String source) {
        String base64 = null;

        try {
            // A new Cipher is obtained on each call, so no cipher state is shared between calls.
            Cipher cipher = Cipher.getInstance(transformation);
            cipher.init(Cipher.ENCRYPT_MODE, key);
            byte[] stringBytes = source.getBytes(encoding);
            byte[] raw = cipher.doFinal(stringBytes);

            base64 = Base64.encodeToString(raw, false);
        } catch (Exception e) {
            throw new FwkRuntimeException("Exception occurred in processing encoding", e); //$NON-NLS-1$
        }

        return base64;
    }


    public String decode(String source) {
        String result = null;

        try {
            Cipher cipher = Cipher.getInstance(transformation);
            cipher.init(Cipher.DECRYPT_MODE, key);
            byte[] raw = Base64.decode(source);
            byte[] stringBytes = cipher.doFinal(raw);

            // The encoding must match the one used by the earlier encode, or the text will not
            // round-trip.
            result = new String(stringBytes, encoding);
        } catch (Exception e) {
            throw new FwkRuntimeException("Exception occurred in processing decoding", e); //$NON-NLS-1$
        }

        return result;
    }
}
