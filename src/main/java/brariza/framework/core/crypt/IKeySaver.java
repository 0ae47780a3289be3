package brariza.framework.core.crypt;

import java.security.Key;

import brariza.framework.core.crypt.internal.NoKeyFoundException;

/**
 * 암호화 키를 저장하고 읽어오는 인터페이스.
 */
public interface IKeySaver {

	public void save(Key key);

	/**
	 * @return 저장된 키
	 * @throws NoKeyFoundException 저장된 키가 없을 때
	 */
	public Key load() throws NoKeyFoundException;
}
