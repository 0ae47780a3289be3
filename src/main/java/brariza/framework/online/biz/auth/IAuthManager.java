package brariza.framework.online.biz.auth;

import brariza.framework.core.exception.CertificationFailedException;

/**
 * 로그인 인증 관리자 ("nc.biz.IAuthManager").
 * LoginController 와 LoginCommand 가 사용한다.
 */
public interface IAuthManager {

	/**
	 * 사용자를 인증하고, 성공하면 사용자 정보를 세션에 등록한다.
	 * 
	 * @param loginId 로그인 ID
	 * @param passwd 암호
	 * @param locale 로케일 문자열 (null 이면 기본 로케일)
	 * @param readProtocol HttpServletRequest
	 * @param writeProtocol HttpServletResponse
	 * @throws CertificationFailedException 사용자가 없거나 암호가 다를 때
	 */
	void login(String loginId, String passwd, String locale, Object readProtocol, Object writeProtocol) throws CertificationFailedException;
}
