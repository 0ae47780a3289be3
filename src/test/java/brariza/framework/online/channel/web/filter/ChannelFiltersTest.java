/*
 * Drives LoginCheckFilter and RequestEncodingFilter through Spring's servlet mocks. Each filter is
 * configured with init-parameters, and the test checks whether the request reaches the
 * MockFilterChain. The helper pass sends one GET under context path /app; when the chain was not
 * reached, it also asserts the redirect to the login page, prefixed by the context path. The login
 * filter is initialised again on the same config after parameters are added, so the test relies on
 * init reading the parameters anew.
 */
package brariza.framework.online.channel.web.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import javax.servlet.ServletException;

import org.junit.Test;
import org.springframework.mock.web.MockFilterChain;
import org.springframework.mock.web.MockFilterConfig;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

/**
 * The rules of the login check and request encoding filters, as web.xml's init-params set them.
 */
public class ChannelFiltersTest {

	/**
	 * Returns the chain so callers can test getRequest(). Non-null means the filter passed the
	 * request on; null means it stopped it, and then the redirect must be the context path plus
	 * redirectUrl, e.g. /app + /login.jsp.
	 */
	private static MockFilterChain pass(LoginCheckFilter filter, String servletPath) throws Exception {
		MockHttpServletRequest request = new MockHttpServletRequest("GET", "/app" + servletPath);
		request.setContextPath("/app");
		request.setServletPath(servletPath);
		MockFilterChain chain = new MockFilterChain();
		MockHttpServletResponse response = new MockHttpServletResponse();
		filter.doFilter(request, response, chain);
		if (chain.getRequest() == null) {
			assertEquals("/app/login.jsp", response.getRedirectedUrl());
		}
		return chain;
	}

	@Test
	public void loginCheckSkipsIgnoredPathsAndModesOnly() throws Exception {
		MockFilterConfig config = new MockFilterConfig();
		config.addInitParameter("ignoreServletPath", "/index.do, /public/**");
		config.addInitParameter("redirectUrl", "/login.jsp");
		LoginCheckFilter filter = new LoginCheckFilter();
		filter.init(config);
		assertNotNull(pass(filter, "/public/a/b.do").getRequest());
		assertNotNull(pass(filter, "/index.do").getRequest());
		assertNull(pass(filter, "/channel/admin/cache").getRequest());

		// the program runs in mode "local" (app.properties): a matching mode skips every check
		config.addInitParameter("ignoreRuntimeMode", "DEV; local");
		// init runs again on the same filter so that the added ignoreRuntimeMode, a
		// semicolon-separated list, takes effect before the blocked path is retried.
		filter.init(config);
		assertNotNull(pass(filter, "/channel/admin/cache").getRequest());

		// without a redirect URL the request fails
		LoginCheckFilter bare = new LoginCheckFilter();
		bare.init(new MockFilterConfig());
		try {
			// The bare filter has no redirectUrl configured; a RuntimeException of any subclass
			// satisfies the test.
			bare.doFilter(new MockHttpServletRequest(), new MockHttpServletResponse(), new MockFilterChain());
			fail();
		} catch (RuntimeException expected) {
		}
	}

	@Test
	public void encodingIsSetExceptOnMultipartRequests() throws Exception {
		MockFilterConfig config = new MockFilterConfig();
		// The spaces around the name are trimmed, since the request later reports exactly EUC-KR.
		config.addInitParameter("charset", " EUC-KR ");
		RequestEncodingFilter filter = new RequestEncodingFilter();
		filter.init(config);

		MockHttpServletRequest form = new MockHttpServletRequest("POST", "/x.do");
		filter.doFilter(form, new MockHttpServletResponse(), new MockFilterChain());
		assertEquals("EUC-KR", form.getCharacterEncoding());

		MockHttpServletRequest multipart = new MockHttpServletRequest("POST", "/x.do");
		// Only the content type differs from the form request above, so it alone makes the filter
		// leave the encoding unset.
		multipart.setContentType("multipart/form-data; boundary=b");
		filter.doFilter(multipart, new MockHttpServletResponse(), new MockFilterChain());
		assertNull(multipart.getCharacterEncoding());

		config.addInitParameter("charset", "no-such-charset");
		try {
			// An unknown charset name must fail at init time with ServletException rather than on
			// each request.
			new RequestEncodingFilter().init(config);
			fail();
		} catch (ServletException expected) {
		}
	}
}
