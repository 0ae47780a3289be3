package brariza.framework.online.channel.web.filter;

import java.io.IOException;
import java.util.Arrays;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import brariza.framework.core.data.user.IUserInfo;
import brariza.framework.core.log.LogManager;
import brariza.framework.core.util.BaseUtils;
import brariza.framework.online.channel.util.WebUtils;

import org.apache.commons.logging.Log;
import org.springframework.util.AntPathMatcher;
import org.springframework.util.StringUtils;

/**
 * <p>
 * {@link javax.servlet.Filter}를 상속하여 로그인 여부 확인 기능을 구현한다.<br>
 * 필터에는 로그인 여부와 관계 없이 접근할 수 있는 servlet path 정보를 초기화 파라미터로 설정할 수 있으며,
 * 그 path는 ant 패턴으로 나타낼 수 있다.<br>
 * 초기화 파라미터로 설정한 실행 모드인 경우 로그인 정보와 관계 없이 모든 업무를 조회 및 실행할 수 있다.
 * </p>
 * 
 * <p>
 * 다음은 {@link LoginCheckFilter}를 초기화 하는 예제이다.<br>
 * 
 * <pre>
 * &lt;filter&gt;
 * &lt;filter-name&gt;LoginCheckFilter&lt;/filter-name&gt;
 * &lt;filter-class&gt;brariza.framework.online.channel.web.filter.LoginCheckFilter&lt;/filter-class&gt;
 * &lt;init-param&gt;
 * &lt;param-name&gt;ignoreServletPath&lt;/param-name&gt;
 * &lt;param-value&gt;/index.do,/login_form.do,/login.do,/logout.do&lt;/param-value&gt;
 * &lt;/init-param&gt;
 * &lt;init-param&gt;
 * &lt;param-name&gt;ignoreRuntimeMode&lt;/param-name&gt;
 * &lt;param-value&gt;DEV, local&lt;/param-value&gt;
 * &lt;/init-param&gt;
 * &lt;init-param&gt;
 * &lt;param-name&gt;redirectUrl&lt;/param-name&gt;
 * &lt;param-value&gt;/login_form.do&lt;/param-value&gt;
 * &lt;/init-param&gt;
 * &lt;/filter&gt;
 * &lt;filter-mapping&gt;
 * &lt;filter-name&gt;LoginCheckFilter&lt;/filter-name&gt;
 * &lt;url-pattern&gt;*.do&lt;/url-pattern&gt;
 * &lt;/filter-mapping&gt;
 * </pre>
 * 
 * </p>
 * 
 */
public class LoginCheckFilter implements Filter {

    /**
     * Init parameters may be separated by commas, semicolons, spaces, tabs or newlines. Tokens are
     * trimmed and empty ones dropped, so "DEV, local" yields ["DEV", "local"].
     */
    private static final String PARAM_DELIMITERS = ",; \t\n";

    private static final String IGNORE_SERVLET_PATH_PARAM = "ignoreServletPath";

    private static final String IGNORE_RUNTIME_MODE_PARAM = "ignoreRuntimeMode";

    private static final String REDIRECT_URL_PARAM = "redirectUrl";

    private AntPathMatcher pathMatcher = new AntPathMatcher();

    private String[] ignoreServletPaths;

    private String[] ignoreRuntimeModes;

    private String redirectUrl;

    @Override
    public void init(FilterConfig config) throws ServletException {
        String servletPathParam = config.getInitParameter(IGNORE_SERVLET_PATH_PARAM);
        // If the parameter is absent, the array stays null, and the checks below treat null as
        // "nothing ignored".
        if (servletPathParam != null) {
            String[] ignoreServletPaths =
                    StringUtils.tokenizeToStringArray(servletPathParam, PARAM_DELIMITERS);
            this.ignoreServletPaths = ignoreServletPaths;
        }
        String runtimeModeParam = config.getInitParameter(IGNORE_RUNTIME_MODE_PARAM);
        if (runtimeModeParam != null) {
            String[] ignoreRuntimeModes =
                    StringUtils.tokenizeToStringArray(runtimeModeParam, PARAM_DELIMITERS);
            this.ignoreRuntimeModes = ignoreRuntimeModes;
        }

        // Without a redirectUrl, an unauthenticated request ends in a RuntimeException instead of
        // a redirect.
        String redirectParam = config.getInitParameter(REDIRECT_URL_PARAM);
        if (redirectParam != null) {
            redirectUrl = redirectParam;
        }

        Log log = LogManager.getFwkLog();
        if (log.isInfoEnabled()) {
            log.info("Initializing Login Validation Filter...\n" +
                    "ignoreServletPaths=" + Arrays.toString(ignoreServletPaths) +
                    "\nignoreRuntimeModes=" + Arrays.toString(ignoreRuntimeModes));
        }
    }

    @Override
    public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
            throws IOException, ServletException {

        HttpServletRequest httpServletRequest = (HttpServletRequest) request;
        HttpServletResponse httpServletResponse = (HttpServletResponse) response;

        // A matching runtime mode skips the login check for every path. The path patterns are
        // consulted only when the mode does not match.
        boolean ignore = isIgnoreRuntimeMode() ? true : isIgnoreServletPath(httpServletRequest);
        if (!ignore) {
            IUserInfo userInfo = WebUtils.getSessionUserInfo(httpServletRequest);
            if (userInfo == null) {
                // A blank or whitespace-only redirectUrl counts as unset.
                if (redirectUrl != null && redirectUrl.trim().length() > 0) {
                    // A leading "/" is taken as relative to the web application, so
                    // "/login_form.do" under context "/app" becomes "/app/login_form.do". Any
                    // other value is used as given.
                    String redirectPage = redirectUrl.startsWith("/") ? httpServletRequest.getContextPath() + redirectUrl : redirectUrl;
                    // encodeRedirectURL may append the session id for clients without cookies.
                    httpServletResponse.sendRedirect(httpServletResponse.encodeRedirectURL(redirectPage));
                    return;
                }
                throw new RuntimeException("Login is required.");
            }
        }

        chain.doFilter(httpServletRequest, response);
    }

    @Override
    public void destroy() {
        Log log = LogManager.getFwkLog();
        if (log.isInfoEnabled()) {
            log.info("Destroying Login Validation Filter...");
        }
    }

    /**
     * 실행 모드가 로그인 여부 체크를 하지 않도록 설정된 모드인지 결과를 리턴한다.
     * 
     * @return 로그인 여부 체크를 하지 않도록 설정된 모드인지 여부를 반환한다.
     */
    private boolean isIgnoreRuntimeMode() {
        if (ignoreRuntimeModes != null) {
            String curr = BaseUtils.getRuntimeMode();
            for (String conf : ignoreRuntimeModes) {
                // The match is exact and case-sensitive, so "DEV" does not match a runtime mode of
                // "dev".
                if (conf.equals(curr)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 로그인 여부 체크를 하지 않는 서블릿 경로에 존재하는지 체크한다.
     * 
     * @param request 서블릿 요청 객체
     * @return 로그인 여부 체크를 하지 않는 서블릿 경로 존재할 경우 true 아닐 경우 false 반환한다.
     */
    private boolean isIgnoreServletPath(HttpServletRequest request) {
        if (ignoreServletPaths != null) {
            String curr = WebUtils.getServletPath(request);
            for (String conf : ignoreServletPaths) {
                if (pathMatcher.match(conf, curr)) {
                    return true;
                }
            }
        }
        return false;
    }

}
