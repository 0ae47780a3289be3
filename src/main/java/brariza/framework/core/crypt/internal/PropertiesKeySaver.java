/*
 * Keeps a symmetric key in a properties file with two entries: an encoded entry holding the Base64
 * key bytes and an algorithm entry. load rebuilds the key from them as a SecretKeySpec. The file
 * path comes from setKeyFile; when no path was set, save and load both fall back to a fixed file
 * name under the framework home. Saving moves any existing file to a .bak copy first. A static
 * helper copies a key read by FileKeySaver into this format.
 */
package brariza.framework.core.crypt.internal;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.security.Key;
import java.util.Properties;

import javax.crypto.spec.SecretKeySpec;

import brariza.framework.core.crypt.IKeySaver;
import brariza.framework.core.log.LogManager;
import brariza.framework.core.util.AppUtils;
import brariza.framework.core.util.Base64;
import brariza.framework.core.util.BaseUtils;
import brariza.framework.core.util.FileUtils;

import org.apache.commons.logging.Log;

/**
 * <p>
 * 암호화 키를 properties 파일로 관리할 수 있는 관리자 클래스이다.
 * </p>
 * 
 */
public class PropertiesKeySaver implements IKeySaver {
    private static final String DEFAULT_KEYFILE_NAME = "SecreteKey.properties"; //$NON-NLS-1$
    private Log log = LogManager.getFwkLog();

    private String keyFile = null;

    public void setKeyFile(String keyFilePath) {
        /*
         * 파일패스가 비어있는 경우는 기본 파일패스로 설정 이름이 바뀐 경우 지정한 이름으로 적용되고, 상대경로의 경우에만 BRARIZA_HOME기준
         * 절대경로의 경우 지정한 경로로 저장됨 ':'는 NT에서 드라이브부분이다.
         */
        if (keyFilePath == null || "".equals(keyFilePath)) {
            setDefaultKeyFile();
        } else {
            // A path counts as relative, and goes under the framework home, unless its second
            // character is a drive colon or it starts with a slash or backslash. For example,
            // keys/k.properties becomes home/keys/k.properties, while C:\k.properties and
            // /opt/k.properties are kept as given.
            if ((keyFilePath.length() < 2 || keyFilePath.charAt(1) != ':') && !keyFilePath.startsWith("\\") && !keyFilePath.startsWith("/")) {
                this.keyFile = BaseUtils.getFwkHome() + "/" + keyFilePath;
            } else {
                this.keyFile = keyFilePath;
            }
        }
    }

    private void setDefaultKeyFile() {
        this.keyFile = BaseUtils.getFwkHome() + "/" + DEFAULT_KEYFILE_NAME;
    }

    public void save(Key key) {
        if (keyFile == null) {
            setDefaultKeyFile();
        }

        File file = new File(keyFile);
        File dir = file.getParentFile();

        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }

        if (file.exists()) {
            log.debug("Key file exists. Leaving a backup...");
            File bakFile = new File(keyFile + ".bak");
            // Only one backup is kept. An older .bak is deleted first, since File.renameTo can
            // fail when the target already exists.
            if (bakFile.exists()) {
                log.debug("Backup file also exists. Deleting...");
                bakFile.delete();
            }
            file.renameTo(bakFile);
        }

        try {

            StringBuffer buf = new StringBuffer();
            buf.append("encoded=" + Base64.encodeToString(key.getEncoded(), false)); //$NON-NLS-1$
            buf.append('\n');
            buf.append("algorithm=" + key.getAlgorithm()); //$NON-NLS-1$
            buf.append('\n');

            // The file is written as ISO-8859-1, the charset Properties.load uses when load reads
            // it back from a byte stream.
            FileUtils.write(buf.toString(), keyFile, "8859_1", false); //$NON-NLS-1$

            log.info("Crypto Key File generated as '" + file.getAbsolutePath() + "'"); //$NON-NLS-1$//$NON-NLS-2$

        } catch (IOException e) {
            throw new RuntimeException("I/O error while writing file (with a crypto key)"); //$NON-NLS-1$
        }
    }


    public Key load() throws NoKeyFoundException {
        if (keyFile == null) {
            setDefaultKeyFile();
        }
        Key key = null;

        InputStream in = null;

        try {
            Properties keyProperties = new Properties();
            in = new FileInputStream(new File(keyFile));
            keyProperties.load(in);
            String algorithm = keyProperties.getProperty("algorithm");
            String encoded = keyProperties.getProperty("encoded");
            byte[] encodedBytes = Base64.decode(encoded);
            key = new SecretKeySpec(encodedBytes, algorithm);
            log.info("Have read the keyFile " + keyFile + " .");
        } catch (FileNotFoundException fe) {
            log.warn("File '" + keyFile + "' is not found.");
            throw new NoKeyFoundException();
        } catch (IOException e) {
            throw new RuntimeException("I/O error while reading file (to get a crypto key)"); //$NON-NLS-1$
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }

        return key;
    }

    /**
     * Reads a key with FileKeySaver from one path and saves it through a new PropertiesKeySaver at
     * another. When no key is found, it prints a message and returns without writing. If AppUtils
     * reports no BRARIZA_HOME, that system property is first set to the current directory.
     */
    public static void convertFileKeyToPropertiesKey(String fromFilepath, String toFilePath) {
        String brarizaHome = AppUtils.getProperty("BRARIZA_HOME");
        if (brarizaHome == null) {
            System.setProperty("BRARIZA_HOME", ".");
        }
        FileKeySaver fileKeySaver = new FileKeySaver();
        PropertiesKeySaver propKeySaver = new PropertiesKeySaver();

        fileKeySaver.setKeyFile(fromFilepath);
        propKeySaver.setKeyFile(toFilePath);
        Key key = null;
        try {
            key = fileKeySaver.load();
        } catch (NoKeyFoundException e) {
            System.err.println("No Key Found in the given filepath : " + fromFilepath + "\nExiting...");
            return;
        }

        propKeySaver.save(key);
    }
}
