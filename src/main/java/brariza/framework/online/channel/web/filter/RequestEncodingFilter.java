/*
 * Applies a configured character encoding, UTF-8 by default, to the bodies of non-multipart
 * requests before passing them down the chain. The "charset" init parameter can replace the
 * default, and it is checked at startup.
 */
package brariza.framework.online.channel.web.filter;

import java.io.IOException;
import java.nio.charset.Charset;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

import brariza.framework.core.log.LogManager;
import brariza.framework.online.channel.util.WebUtils;

import org.apache.commons.logging.Log;

/**
 * <p>
 * 서블릿의 RequestEncoding을 지원하는 필터
 * </p>
 * 
 */
public class RequestEncodingFilter implements Filter {

    private Log log = LogManager.getFwkLog();
    
    private static final String CHARSET_INIT_PARAM = "charset";

    private String charsetName = "UTF-8";

    @Override
    public void destroy() {
        if (log.isDebugEnabled()) {
            log.debug("Destroying Request Encoding Filter...");
        }
    }

    @Override
    public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException,
            ServletException {

        // Multipart requests are left alone because their fields are decoded during multipart
        // parsing.
        if (!WebUtils.isMultipartContent((HttpServletRequest) request)) {
            // This takes effect only if no parameter has been read yet, so this filter must come
            // before any filter that reads parameters.
            request.setCharacterEncoding(charsetName);
        }

        chain.doFilter(request, response);
    }

    @Override
    public void init(FilterConfig filterConfig) throws ServletException {
        if (log.isDebugEnabled()) {
            log.debug("Initializing Request Encoding Filter...");
        }
        // A local variable is used so that the field changes only after the name passes
        // validation.
        String charsetName = filterConfig.getInitParameter(CHARSET_INIT_PARAM);
        if (charsetName != null) {
            charsetName = charsetName.trim();
            if (!Charset.isSupported(charsetName)) {
                // Throwing from init keeps the container from putting the filter into service with
                // an unusable charset.
                throw new ServletException("Unsupported encoding for " + this.getClass().getName() + " : " + charsetName);
            }
            this.charsetName = charsetName;
        }
    }
}
