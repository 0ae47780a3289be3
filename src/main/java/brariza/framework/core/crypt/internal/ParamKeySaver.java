/*
 * Stores and loads a symmetric key as a Base64 string parameter through an IBizParamManager. The
 * group and name of the parameter can be set; if they are not, they fall back to fixed defaults on
 * first use. save and load both go through the same lazy getters, so they address the same
 * parameter.
 */
package brariza.framework.core.crypt.internal;

import java.security.Key;

import brariza.framework.core.exception.FwkRuntimeException;
import brariza.framework.core.log.LogManager;
import brariza.framework.core.parameter.IBizParamManager;

import org.apache.commons.logging.Log;

/**
 * <p>
 * brariza.framework.core.parameter.IBizParamManager를 이용하여 암호화 키의 저장 관리를 수행하는 클래스이다.
 * </p>
 * 
 */
public class ParamKeySaver extends AbstractKeySaver {
    private Log log = LogManager.getFwkLog();

    private IBizParamManager pm = null;
    private String configGroupXd = null;
    private String configName = null;

    public void setParamManager(IBizParamManager pm) {
        this.pm = pm;
    }

    public void setConfigGroupXd(String configGroupXd) {
        this.configGroupXd = configGroupXd;
    }

    public void setConfigName(String configName) {
        this.configName = configName;
    }

    /**
     * The key is turned into a string by the inherited helper. A failure there becomes an
     * unchecked FwkRuntimeException.
     */
    public void save(Key key) {
        String encodedString = null;
        try {
            encodedString = getBase64EncodedStringFromKey(key);
        } catch (KeyTransException e) {
            throw new FwkRuntimeException("fail to transfer crypto key into string");
        }
        pm.setParam(getConfigGroupXd(), getConfigName(), encodedString, "crypto.key",
                    "\uc778\ucf54\ub4dc\ub41c \ud0a4");
    }

    /**
     * An absent parameter and a value that cannot be turned back into a key both end in
     * NoKeyFoundException, so the caller can treat either case as having no key.
     */
    public Key load() throws NoKeyFoundException {
        Key key = null;

        String encodedKeyString = pm.getParam(getConfigGroupXd(), getConfigName());

        if (encodedKeyString != null) {
            try {
                key = getKeyFromBase64EncodedString(encodedKeyString);
            } catch (KeyTransException e) {
                log.warn("Error occurred while transferring string into a key.. Assuming that no key found...");

                throw new NoKeyFoundException();
            }
        } else {
            log.warn("No key found.");

            throw new NoKeyFoundException();
        }

        return key;
    }

    /**
     * Assigns the default on the first call when nothing was set, so every later call returns the
     * same value.
     */
    private String getConfigGroupXd() {
        if (configGroupXd == null) {
            configGroupXd = "SKF9001"; //$NON-NLS-1$
        }
        return configGroupXd;
    }

    private String getConfigName() {
        if (configName == null) {
            configName = "crypto.key.encoded"; //$NON-NLS-1$
        }

        return configName;
    }
}
