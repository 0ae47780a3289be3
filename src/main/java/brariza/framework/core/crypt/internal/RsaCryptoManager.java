/*
 * Encrypts and decrypts strings with an RSA key pair held in two Java-serialized key files. init
 * loads the private key and then the public key, trying the classpath first and then the
 * filesystem, and generates and writes a new pair when a file is absent. encode uses the private
 * key and decode uses the public key, while the two-argument forms accept any key. Text is
 * converted with UTF8, and ciphertext is carried as Base64.
 */
package brariza.framework.core.crypt.internal;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;

import javax.crypto.Cipher;

import brariza.framework.core.crypt.IPublicCryptoManager;
import brariza.framework.core.exception.FwkRuntimeException;
import brariza.framework.core.util.Base64;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * <p>
 * 비대칭형 암호화 알고리즘을 사용하기 위한 CryptoProvider 클래스로 {@link IPublicCryptoManager}를
 * 구현한다.
 * </p>
 * 
 */
public class RsaCryptoManager implements IPublicCryptoManager {
    private Log log = LogFactory.getLog(RsaCryptoManager.class);

    private String transformation = "RSA"; //$NON-NLS-1$
    private String publicKeyFile = "PublicKey.ser"; //$NON-NLS-1$
    private String privateKeyFile = "PrivateKey.ser"; //$NON-NLS-1$
    private String keyAlgorithm = "RSA"; //$NON-NLS-1$

    private PublicKey publicKey;
    private PrivateKey privateKey;
    private String encoding;


    public void init() throws Exception {
        getPrivateKey();
        getPublicKey();
    }

    /**
     * A classpath miss returns a null stream, and building an ObjectInputStream on null throws
     * NullPointerException. That exception is what sends control to the filesystem lookup.
     */
    private void getPrivateKey() throws Exception {
        try {
            InputStream resource = RsaCryptoManager.class.getClassLoader().getResourceAsStream(privateKeyFile);
            try {
                ObjectInputStream in = new ObjectInputStream(resource);
                privateKey = (PrivateKey) in.readObject();
                in.close();
            } finally {
                if (resource != null) {
                    resource.close();
                }
            }
        } catch (NullPointerException e) {
            log.warn("Resource '" + privateKeyFile + "' is not found. Trying to find it in filesystem."); //$NON-NLS-1$//$NON-NLS-2$
            try {
                FileInputStream fin = new FileInputStream(privateKeyFile);
                try {
                    ObjectInputStream in = new ObjectInputStream(fin);
                    privateKey = (PrivateKey) in.readObject();
                    in.close();
                } finally {
                    fin.close();
                }
            } catch (FileNotFoundException fe) {
                log.warn("File '" + privateKeyFile + "' is not found. Trying to make it in filesystem."); //$NON-NLS-1$//$NON-NLS-2$
                // Generating here writes both files, so when init calls getPublicKey next, it
                // finds a public key file on disk if none is on the classpath.
                generateKeyAndSaveAsFile();
            }
        }
    }

    private void getPublicKey() throws Exception {
        try {
            InputStream resource = RsaCryptoManager.class.getClassLoader().getResourceAsStream(publicKeyFile);
            try {
                ObjectInputStream in = new ObjectInputStream(resource);
                publicKey = (PublicKey) in.readObject();
                in.close();
            } finally {
                if (resource != null) {
                    resource.close();
                }
            }
        } catch (NullPointerException e) {
            log.warn("Resource '" + publicKeyFile + "' is not found. Trying to find it in filesystem."); //$NON-NLS-1$//$NON-NLS-2$
            try {
                FileInputStream fin = new FileInputStream(publicKeyFile);
                try {
                    ObjectInputStream in = new ObjectInputStream(fin);
                    publicKey = (PublicKey) in.readObject();
                    in.close();
                } finally {
                    fin.close();
                }
            } catch (FileNotFoundException fe) {
                // A private key file on disk without its public key is treated as an error rather
                // than a reason to generate a new pair, which would overwrite that private key
                // file.
                if (new File(privateKeyFile).exists()) {
                    throw new FwkRuntimeException("File '" + publicKeyFile + "' is not found but '" + privateKeyFile + "' exists.", fe); //$NON-NLS-1$//$NON-NLS-2$//$NON-NLS-3$
                }
                log.warn("File '" + publicKeyFile + "' is not found. Trying to make it in filesystem."); //$NON-NLS-1$//$NON-NLS-2$
                generateKeyAndSaveAsFile();
            }
        }
    }

    /**
     * Both fields are set before anything is written, and the public key file is written first. An
     * IOException on either write propagates out of init.
     */
    private void generateKeyAndSaveAsFile() throws IOException, NoSuchAlgorithmException {
        KeyPair keyPair = KeyPairGenerator.getInstance(keyAlgorithm).generateKeyPair();
        publicKey = keyPair.getPublic();
        privateKey = keyPair.getPrivate();

        saveKeyAsFile(publicKeyFile, publicKey);
        saveKeyAsFile(privateKeyFile, privateKey);
    }

    private void saveKeyAsFile(String fileName, Key key) throws IOException {
        File file = new File(fileName);
        File dir = file.getParentFile();

        // Missing parent directories are created. A bare file name has no parent, so the file is
        // written to the working directory.
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }

        FileOutputStream fout = new FileOutputStream(file);
        try {
            ObjectOutputStream out = new ObjectOutputStream(fout);
            out.writeObject(key);
            out.close();
        } finally {
            fout.close();
        }
        log.info("Crypto Key File generated as '" + file.getAbsolutePath() + "'"); //$NON-NLS-1$//$NON-NLS-2$
    }

    /**
     * Encrypts with the private key, so the result is decoded with the matching public key, as the
     * one-argument decode does.
     */
    public String encode(String source) {
        return encode(source, privateKey);
    }

    /**
     * RSA encrypts a single block per doFinal, so source text whose UTF8 bytes exceed the key size
     * minus the padding overhead makes doFinal throw. The error surfaces as FwkRuntimeException.
     * For example, with a 2048-bit key and PKCS#1 v1.5 padding, the limit is 256 - 11 = 245 bytes.
     */
    public String encode(String source, Key key) {
        String base64 = null;

        try {
            Cipher cipher = Cipher.getInstance(transformation);
            cipher.init(Cipher.ENCRYPT_MODE, key);
            byte[] stringBytes = source.getBytes("UTF8"); //$NON-NLS-1$
            byte[] raw = cipher.doFinal(stringBytes);

            base64 = Base64.encodeToString(raw, false);
        } catch (Exception e) {
            throw new FwkRuntimeException("Exception occurred in processing encoding", e); //$NON-NLS-1$
        }

        return base64;
    }


    public String decode(String source) {
        return decode(source, publicKey);
    }

    /**
     * The key must be the counterpart of the one used to encode. A wrong key makes doFinal fail,
     * and any failure here is wrapped in FwkRuntimeException.
     */
    public String decode(String source, Key key) {
        String result = null;

        try {
            Cipher cipher = Cipher.getInstance(transformation);
            cipher.init(Cipher.DECRYPT_MODE, key);
            byte[] raw = Base64.decode(source);
            byte[] stringBytes = cipher.doFinal(raw);

            result = new String(stringBytes, "UTF8"); //$NON-NLS-1$
        } catch (Exception e) {
            throw new FwkRuntimeException("Exception occurred in processing decoding", e); //$NON-NLS-1$
        }

        return result;
    }

    /**
     * Key file paths are read only by init, so they must be set before it.
     */
    public void setPublicKeyFile(String keyFilePath) {
        publicKeyFile = keyFilePath;
    }

    public void setPrivateKeyFile(String keyFilePath) {
        privateKeyFile = keyFilePath;
    }

    public void setTransformation(String transformation) {
        this.transformation = transformation;
    }

    public void setKeyAlgorithm(String keyAlgorithm) {
        this.keyAlgorithm = keyAlgorithm;
    }

    public void setEncoding(String encoding) {
        this.encoding = encoding;
    }
}
