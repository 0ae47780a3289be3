/*
 * Authenticates a web login by building user info for the login ID and comparing the supplied
 * password with the user's login password by plain string equality. On success the session is
 * renewed and the user info is stored in it.
 */
package brariza.framework.online.biz.auth.internal;

import java.util.Date;

import javax.servlet.http.HttpServletRequest;

import brariza.framework.core.data.user.IUserInfo;
import brariza.framework.core.exception.CertificationFailedException;
import brariza.framework.core.prototype.AbsFwkService;
import brariza.framework.core.util.BaseUtils;
import brariza.framework.online.biz.auth.IAuthManager;
import brariza.framework.online.channel.helper.UserInfoFactory;
import brariza.framework.online.channel.util.WebUtils;

/**
 * 사용자 관리자(nc.biz.IUserManager)가 user loader 로 읽은 사용자 정보의 암호와 비교하여 인증한다.
 */
public class DefaultAuthManager extends AbsFwkService implements IAuthManager {

	public void login(String loginId, String passwd, String locale, Object readProtocol, Object writeProtocol)
			throws CertificationFailedException {
		HttpServletRequest request = (HttpServletRequest) readProtocol;

		// A null login ID leaves userInfo null, so the login fails. A null locale falls back to
		// the default locale.
		IUserInfo userInfo = loginId == null ? null : UserInfoFactory.createWebUserInfo(loginId,
				locale == null ? BaseUtils.getDefaultLocale() : BaseUtils.asLocale(locale), new Date(), request);

		// An unknown user, a null password and a mismatch all fail with the same message ID, so
		// the caller cannot tell them apart.
		if (userInfo == null || passwd == null || !passwd.equals(userInfo.getLoginPassword())) {
			log.info("Login failed. loginId=" + loginId);
			throw new CertificationFailedException("SKFS5017", new String[] { loginId });
		}

		WebUtils.renewSession(request);
		WebUtils.setSessionUserInfo(request, userInfo);
	}
}
