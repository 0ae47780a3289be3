package brariza.framework.core.crypt;

import java.security.Key;

/**
 * 비대칭형(공개키) 크립토 관리자 인터페이스. 주어진 키로도 암복호화한다.
 */
public interface IPublicCryptoManager extends ICryptoManager {

	public String encode(String source, Key key);

	public String decode(String source, Key key);
}
