/*
 * Checks WebUtils on mock requests. The command id is the servlet path plus any path info, without
 * the context path, and an include attribute overrides both. The user agent type falls back to the
 * caller's default. A request is multipart only when it is a POST with a multipart content type.
 */
package brariza.framework.online.channel.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;

import brariza.framework.core.data.ITerminal;

public class WebUtilsTest {

	@Test
	public void commandIdIsThePathWithinTheApplication() {
		MockHttpServletRequest request = new MockHttpServletRequest("POST", "/app/login.cmd");
		request.setContextPath("/app");
		request.setServletPath("/login.cmd");
		assertEquals("/login.cmd", WebUtils.getCommandId(request));

		request.setServletPath("/web");
		request.setPathInfo("/user/list");
		// The path info is appended: "/web" + "/user/list".
		assertEquals("/web/user/list", WebUtils.getCommandId(request));

		// included page: the include target's path wins
		request.setAttribute("javax.servlet.include.servlet_path", "/sub.cmd");
		assertEquals("/sub.cmd", WebUtils.getServletPath(request));
		// The include path replaces both the servlet path "/web" and the path info, giving
		// "/sub.cmd" rather than "/sub.cmd/user/list".
		assertEquals("/sub.cmd", WebUtils.getCommandId(request));
	}

	@Test
	public void userAgentTypeFallsBackToTheGivenDefault() {
		MockHttpServletRequest request = new MockHttpServletRequest();
		// With no User-Agent header, the given default comes back unchanged.
		assertEquals(-1, WebUtils.getUserAgentType(request, -1));
		request.addHeader("User-Agent", "Mozilla/4.0 (compatible; MSIE 8.0; Windows NT 6.1)");
		assertEquals(ITerminal.AGENT_MSIE, WebUtils.getUserAgentType(request, -1));
	}

	@Test
	public void multipartOnlyForMultipartPosts() {
		MockHttpServletRequest request = new MockHttpServletRequest("POST", "/upload.cmd");
		assertFalse(WebUtils.isMultipartContent(request));
		request.setContentType("multipart/form-data; boundary=xyz");
		assertTrue(WebUtils.isMultipartContent(request));
		// The content type still says multipart, but a GET is not treated as multipart.
		request.setMethod("GET");
		assertFalse(WebUtils.isMultipartContent(request));
	}
}
