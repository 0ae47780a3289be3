package brariza.framework.core.crypt;

/**
 * 문자열을 암호화(encode)하고 복호화(decode)하는 크립토 관리자 인터페이스.
 */
public interface ICryptoManager {

	/**
	 * 키를 읽거나 만들어 관리자를 사용할 수 있게 한다.
	 */
	public void init() throws Exception;

	/**
	 * @param source 평문
	 * @return Base64 로 인코딩된 암호문
	 */
	public String encode(String source);

	/**
	 * @param source Base64 로 인코딩된 암호문
	 * @return 평문
	 */
	public String decode(String source);
}
