/*
 * Wraps each HTTP request in ParamsUpdatingRequest and, when the session holds a retention map
 * keyed by request URI, merges prefixed request parameters with values kept in the session before
 * passing the wrapper down the chain. init must run first: it normalises the identified-by
 * setting, publishes it to the servlet context and rejects any value other than "uri". doFilter
 * finds the mapping for the current URI, reads its set of prefixes, and calls
 * synchronizeParamsWithSession once per prefix. That call both saves incoming values and fills in
 * ones the request lacks from earlier requests.
 */
package brariza.framework.online.channel.web.param;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class RetainParamsInSessionFilter implements Filter {
	private static final String	DEFAULT_IDENTIFY_KEY	= "uri";

	/**
	 * Normalised by init to lower-case "uri"; doFilter compares it ignoring case to decide how the
	 * mapping key is built.
	 */
	private String				identifiedBy			= null;

	public RetainParamsInSessionFilter() {
	}

	public void destroy() {
	}

	@SuppressWarnings("unchecked")
	public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException {
		ParamsUpdatingRequest req = new ParamsUpdatingRequest((HttpServletRequest) request);

		HttpSession session = req.getSession();
		if (session != null) {
			Object mappingsObj = session.getAttribute(Retentions.RETENTION_MAPPING_KEY);
			// Only a Map attribute is used; anything else under the key leaves parameters
			// untouched, though the original-URI attribute below is still set.
			if ((mappingsObj != null) && (mappingsObj instanceof Map)) {
				Map retentionMapping = (Map) mappingsObj;

				String requestUri;
				if (DEFAULT_IDENTIFY_KEY.equalsIgnoreCase(identifiedBy)) {
					requestUri = req.getRequestURI();
				} else {
					// Exception case..
					requestUri = null;
				}

				if (requestUri != null) {// exception case..
					// Found matched retention mapping with current request
					// uri..
					Object mappedObj = retentionMapping.get(requestUri);
					if (mappedObj != null) {
						// The per-URI mapping holds the prefix set under RETAIN_PREFIX_KEY
						// alongside the retained parameter arrays, which are keyed by full
						// parameter name.
						Map retainedKeyMapping = (Map) mappedObj;

						// Found retention params in current request..
						Set prefixes = (Set) retainedKeyMapping.get(Retentions.RETAIN_PREFIX_KEY);
						if (prefixes != null) {
							for (Iterator it = prefixes.iterator(); it.hasNext();) {
								String prefix = (String) it.next();

								synchronizeParamsWithSession(req, retainedKeyMapping, prefix);
							}
						}
					}
				}

				// Writes the same mutated map back under its key after any synchronisation.
				session.setAttribute(Retentions.RETENTION_MAPPING_KEY, retentionMapping);
			}
		}

		req.setAttribute(Retentions.ORIGINAL_REQUEST_URI_KEY, req.getRequestURI());

		chain.doFilter(req, response);
	}

	public void init(FilterConfig config) throws ServletException {
		identifiedBy = config.getInitParameter(Retentions.FILTER_RETENTION_IDENTIFIED_BY);
		if (identifiedBy == null) {
			identifiedBy = DEFAULT_IDENTIFY_KEY;
		}
		// Trims and lower-cases the value, so " URI " is accepted as "uri".
		identifiedBy = ("" + identifiedBy).trim().toLowerCase();

		if (identifiedBy.equals("uri")) {
			config.getServletContext().setAttribute(Retentions.SERVLET_CONFIG_RETENTION_IDENTIFIED_BY, identifiedBy);
		} else {
			throw new ServletException("Filter " + config.getFilterName() + "'s init-param must be set " + "and the value must be 'uri' only. ");
		}
	}

	/**
	 * Two passes per prefix. First, request values are copied into the mapping, overwriting
	 * earlier ones. Then mapping entries the request lacks are handed to the wrapper. Example with
	 * prefix "srch_": a request carrying srch_name=[a], while the mapping holds srch_page=[2],
	 * leaves the mapping with both entries and adds srch_page to the request.
	 */
	@SuppressWarnings("unchecked")
	private void synchronizeParamsWithSession(ParamsUpdatingRequest req, Map retainedKeyMapping, String prefix) {
		// Updating session's values from current requests..
		for (Enumeration names = req.getParameterNames(); names.hasMoreElements();) {
			String name = (String) names.nextElement();
			if (name.startsWith(prefix)) {
				retainedKeyMapping.put(name, req.getParameterValues(name));
			}
		}

		// Updating current requests's values from session ..
		for (Iterator it = (retainedKeyMapping.keySet()).iterator(); it.hasNext();) {
			String key = (String) it.next();
			if (key.startsWith(prefix)) {
				// Skips the prefix-set entry itself, which a prefix such as "__" would otherwise
				// match and which would then be cast to String[].
				if (!Retentions.RETAIN_PREFIX_KEY.equals(key) && (req.getParameterValues(key) == null)) {
					req.addParameter(key, (String[]) retainedKeyMapping.get(key));
				}
			}
		}
	}
}
