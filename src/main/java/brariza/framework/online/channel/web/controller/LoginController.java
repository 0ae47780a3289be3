/*
 * Handles a login request. The id, password, locale and two destination pages are read from
 * request parameters whose names are configurable, and the credentials go to the auth manager
 * found in the component registry. The client is then redirected to the main page on success, or
 * to the error page on certification failure. A destination that fails isLocalTarget gets a 400
 * error instead.
 */
package brariza.framework.online.channel.web.controller;

import java.io.IOException;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import brariza.framework.core.ServiceConstants;
import brariza.framework.core.exception.CertificationFailedException;
import brariza.framework.core.ioc.ComponentRegistry;
import brariza.framework.core.util.StringUtils;
import brariza.framework.online.biz.auth.IAuthManager;

/**
 * controller that user login process is authenticated by configured plugin class.
 * 
 */
public class LoginController extends AbstractWebController {

	private static final long serialVersionUID = 3407944213262163549L;

	/**
	 * These are the default request parameter names; init replaces each one from its init
	 * parameter.
	 */
	private String loginIdKey = "id";
    private String passwdKey = "password";
    private String localeKey = "locale";
    private String nextMainPageKey = "nextPage";
    private String nextErrorPageKey = "errorPage";
    
    /* (non-Javadoc)
     * @see brariza.framework.online.channel.web.controller.AbstractWebController#init(javax.servlet.ServletConfig)
     */
    public void init(ServletConfig config) throws ServletException {
		// super.init runs first so the base class reads NO-CACHE before these keys are set.
		super.init(config);

		// Each key takes its init parameter, with the current default passed to nvlEmpty as the
		// fallback.
		loginIdKey = StringUtils.nvlEmpty(config.getInitParameter("LOGIN_ID_KEY"), loginIdKey);
		passwdKey = StringUtils.nvlEmpty(config.getInitParameter("LOGIN_PASSWD_KEY"), passwdKey);
		localeKey = StringUtils.nvlEmpty(config.getInitParameter("LOCALE_KEY"), localeKey);
		nextMainPageKey = StringUtils.nvlEmpty(config.getInitParameter("NEXT_MAIN_PAGE_KEY"), nextMainPageKey);
		nextErrorPageKey = StringUtils.nvlEmpty(config.getInitParameter("NEXT_ERROR_PAGE_KEY"), nextErrorPageKey);
	}

	/* (non-Javadoc)
     * @see brariza.framework.online.channel.web.controller.AbstractWebController#processRequest(javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
     */
    protected void processRequest(HttpServletRequest request, HttpServletResponse response) 
    		throws ServletException, IOException {
    
    	String loginId = request.getParameter(loginIdKey);
    	String passwd = request.getParameter(passwdKey);
    	String locale = request.getParameter(localeKey);
    	String mainPage = request.getParameter(nextMainPageKey);
    	String errorPage = request.getParameter(nextErrorPageKey);
     	
    	if (logger.isDebugEnabled()) {
   			logger.debug(">>====================================================");
   			logger.debug("check request data at LoginController");
   			logger.debug("Login id = " + loginId);
   			logger.debug("Locale = " + locale);
   			logger.debug("Next Main page = " + mainPage);
   			logger.debug("Next Error Page = " + errorPage);
   			logger.debug("<<====================================================");
   		}
    	
     	IAuthManager authManager = (IAuthManager) ComponentRegistry.lookup(ServiceConstants.BIZ_AUTH);
     	
     	// Only CertificationFailedException is handled; any other exception from login propagates
     	// to the container.
     	try {
     		authManager.login(loginId, passwd, locale, request, response);
     	}catch (CertificationFailedException e) {
     		if (logger.isErrorEnabled()) {
     			logger.debug("Exception Caughted. in LoginController", e);
     		}
     		
     		// A missing or non-local error page gives 400 rather than a redirect to the supplied
     		// value.
     		if (!isLocalTarget(errorPage)) {
     			response.sendError(HttpServletResponse.SC_BAD_REQUEST);
     			return;
     		}
     		sendRedirect(request, response, errorPage);
     		return;
    	}
    	
     	// This is reached only when login returns normally, and the main page faces the same
     	// check.
     	if (!isLocalTarget(mainPage)) {
     		response.sendError(HttpServletResponse.SC_BAD_REQUEST);
     		return;
     	}
    	sendRedirect(request, response, mainPage);
    }
    
    /**
     * A target is accepted only if it is non-null, does not start with // (protocol-relative), has
     * no control character, DEL or backslash, and has no colon before its first '/', '?' or '#'.
     */
    private static boolean isLocalTarget(String target) {
    	if (target == null || target.startsWith("//")) {
    		return false;
    	}
    	int pathStart = target.length();
    	for (int i = 0; i < target.length(); i++) {
    		char c = target.charAt(i);
    		if (c < 0x20 || c == 0x7f || c == '\\') {
    			return false;
    		}
    		if (pathStart == target.length() && (c == '/' || c == '?' || c == '#')) {
    			pathStart = i;
    		}
    	}
    	int colon = target.indexOf(':');
    	return colon < 0 || colon > pathStart;
    }
    
}
