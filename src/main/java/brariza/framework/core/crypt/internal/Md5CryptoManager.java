package brariza.framework.core.crypt.internal;

import java.security.MessageDigest;

import brariza.framework.core.crypt.ICryptoManager;
import brariza.framework.core.exception.FwkRuntimeException;
import brariza.framework.core.util.Base64;

/**
 * <p>
 * MessageDigest를 사용하기 위한 CryptoProvider 클래스이다. 더 이상 디코딩할 수 없기 때문에 decode() 메소드는
 * 구현되어 있지 않다. encode() 메소드를 수행 시 입력받은 문자열을 이용하여 암호화된 문자열을 반환한다.
 * </p>
 * 
 */
public class Md5CryptoManager implements ICryptoManager {
    private String transformation = "MD5"; //$NON-NLS-1$
    private String encoding = "UTF-8"; //$NON-NLS-1$


    public void init() throws Exception {

    }

    public String encode(String source) {
        try {
            MessageDigest md = MessageDigest.getInstance(transformation);
            byte[] bytes = source.getBytes(encoding);
            String base64 = Base64.encodeToString(md.digest(bytes), false);
            return base64;
        } catch (Exception e) {
            throw new FwkRuntimeException("Exception occurred in processing encoding", e); //$NON-NLS-1$
        }
    }

    public String decode(String source) {
        throw new UnsupportedOperationException("Message Digest doesn't support decoding operation."); //$NON-NLS-1$
    }

    public void setTransformation(String transformation) {
        this.transformation = transformation;
    }
    
    public void setEncoding(String encoding){
        this.encoding = encoding;
    }
}
