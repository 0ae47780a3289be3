/*
 * Exercises RetainParamsInSessionFilter, which keeps request parameters per request URI in the
 * session so later requests to the same URI get them back. The session attribute under
 * Retentions.RETENTION_MAPPING_KEY maps each URI to its own map. That map's RETAIN_PREFIX_KEY
 * entry holds the prefixes to keep, and the filter stores each matching parameter's String[] in
 * the same map. The last test runs the filter and then RetainParamsTag against one session, as a
 * page would: the tag registers the prefix and the filter then restores or replaces the value.
 */
package brariza.framework.online.channel.web.param;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.junit.Test;
import org.springframework.mock.web.MockFilterChain;
import org.springframework.mock.web.MockFilterConfig;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.mock.web.MockPageContext;
import org.springframework.mock.web.MockServletContext;

import brariza.framework.online.ui.tag.RetainParamsTag;

public class RetainParamsInSessionFilterTest {

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Test
	public void keepsPrefixedParamsPerUriAndRequestValuesWin() throws Exception {
		RetainParamsInSessionFilter filter = new RetainParamsInSessionFilter();
		MockFilterConfig config = new MockFilterConfig();
		filter.init(config);
		// init with no identifiedBy parameter publishes the default uri as a servlet-context
		// attribute.
		assertEquals("uri", config.getServletContext().getAttribute(Retentions.SERVLET_CONFIG_RETENTION_IDENTIFIED_BY));

		// what RetainParamsTag leaves in the session for /list.do
		Map perUri = new HashMap();
		// The prefix set is a HashSet of strings. Only parameter names starting with q_ are kept,
		// so page below is not stored.
		perUri.put(Retentions.RETAIN_PREFIX_KEY, new HashSet(Collections.singleton("q_")));
		Map mappings = new HashMap();
		mappings.put("/list.do", perUri);

		MockHttpServletRequest first = new MockHttpServletRequest("GET", "/list.do");
		first.getSession().setAttribute(Retentions.RETENTION_MAPPING_KEY, mappings);
		first.addParameter("q_name", "kim");
		first.addParameter("page", "2");
		MockFilterChain chain = new MockFilterChain();
		filter.doFilter(first, new MockHttpServletResponse(), chain);
		assertArrayEquals(new String[] { "kim" }, (String[]) perUri.get("q_name"));
		assertNull(perUri.get("page"));
		// The filter records the URI it saw as an attribute of the request it passes down the
		// chain.
		assertEquals("/list.do", chain.getRequest().getAttribute(Retentions.ORIGINAL_REQUEST_URI_KEY));

		// a later request without q_name gets it back from the session
		MockHttpServletRequest second = new MockHttpServletRequest("GET", "/list.do");
		second.setSession(first.getSession());
		chain = new MockFilterChain();
		filter.doFilter(second, new MockHttpServletResponse(), chain);
		// The chain receives a request whose parameters include the stored q_name. The prefix set
		// kept in the same map is not exposed as a parameter.
		ServletRequest passed = chain.getRequest();
		assertEquals("kim", passed.getParameter("q_name"));
		assertNull(passed.getParameter(Retentions.RETAIN_PREFIX_KEY));

		// a value sent in the request wins and replaces the stored one
		MockHttpServletRequest third = new MockHttpServletRequest("GET", "/list.do");
		third.setSession(first.getSession());
		third.addParameter("q_name", "lee");
		chain = new MockFilterChain();
		filter.doFilter(third, new MockHttpServletResponse(), chain);
		assertEquals("lee", chain.getRequest().getParameter("q_name"));
		// The stored map is changed in place, so the perUri reference held by the test sees the
		// new value.
		assertArrayEquals(new String[] { "lee" }, (String[]) perUri.get("q_name"));

		// another URI is untouched
		MockHttpServletRequest other = new MockHttpServletRequest("GET", "/other.do");
		other.setSession(first.getSession());
		chain = new MockFilterChain();
		filter.doFilter(other, new MockHttpServletResponse(), chain);
		// Only /list.do has a prefix set in the mapping, so nothing is restored for /other.do.
		assertNull(chain.getRequest().getParameter("q_name"));
	}

	@Test
	public void identifiedByOtherThanUriIsRejected() {
		MockFilterConfig config = new MockFilterConfig("retain");
		// Any identifiedBy value other than uri makes init fail with ServletException.
		config.addInitParameter(Retentions.FILTER_RETENTION_IDENTIFIED_BY, "cookie");
		try {
			new RetainParamsInSessionFilter().init(config);
			fail();
		} catch (ServletException expected) {
		}
	}

	/** 표본 화면 /sample/form.do 한 번: 필터를 지나 화면의 &lt;ncl:retainParams prefix="q_"/&gt; 까지, 화면이 받은 q_name */
	private static String formPage(RetainParamsInSessionFilter filter, MockServletContext context, MockHttpSession session,
			String... params) throws Exception {
		MockHttpServletRequest request = new MockHttpServletRequest(context, "GET", "/sample/form.do");
		request.setSession(session);
		// params alternate name and value, so they are read two at a time.
		for (int i = 0; i < params.length; i += 2) {
			request.addParameter(params[i], params[i + 1]);
		}
		MockFilterChain chain = new MockFilterChain();
		filter.doFilter(request, new MockHttpServletResponse(), chain);
		RetainParamsTag tag = new RetainParamsTag();
		// The tag gets the request passed down the chain, so it sees the parameters as the filter
		// left them, restored values included.
		tag.setPageContext(new MockPageContext(context, (HttpServletRequest) chain.getRequest(), (HttpServletResponse) chain.getResponse()));
		tag.setPrefix("q_");
		tag.doEndTag();
		return chain.getRequest().getParameter("q_name");
	}

	@Test
	public void theFormPageKeepsItsSearchFieldUntilItIsSentEmpty() throws Exception {
		MockServletContext context = new MockServletContext();
		RetainParamsInSessionFilter filter = new RetainParamsInSessionFilter();
		filter.init(new MockFilterConfig(context));
		MockHttpSession session = new MockHttpSession(context);

		// Trace of the calls below. First, with no mapping yet nothing is restored and the tag
		// registers q_ for /sample/form.do. Second, kim is sent and stored. Third, only page is
		// sent and kim comes back. Fourth, an empty q_name replaces kim. Fifth, the empty value is
		// still restored rather than treated as absent.
		assertNull(formPage(filter, context, session));
		assertEquals("kim", formPage(filter, context, session, "q_name", "kim"));
		assertEquals("kim", formPage(filter, context, session, "page", "2"));
		assertEquals("", formPage(filter, context, session, "q_name", ""));
		assertEquals("", formPage(filter, context, session, "page", "3"));
	}
}
