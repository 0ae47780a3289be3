/*
 * Wraps a servlet request so parameters can be added on top of a copy of the request's own
 * parameters: every getter reads only that copy, names already present keep their values, and
 * addParameter stores a name only when it is not yet in the map.
 */
package brariza.framework.online.channel.web.param;

import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;

/**
 * 원래 요청의 파라미터에 값을 덧붙일 수 있는 요청 wrapper.
 * 덧붙인 파라미터는 원래 요청에 같은 이름이 없을 때만 보인다.
 */
public class ParamsUpdatingRequest extends HttpServletRequestWrapper {
	private Map<String, String[]>	params;

	@SuppressWarnings("unchecked")
	public ParamsUpdatingRequest(HttpServletRequest request) {
		super(request);
		// Copying into a HashMap lets added names be stored without touching the wrapped request's
		// own parameter map.
		params = new HashMap<String, String[]>(request.getParameterMap());
	}

	public void addParameter(String name, String[] values) {
		if (!params.containsKey(name)) {
			params.put(name, values);
		}
	}

	public String getParameter(String name) {
		String[] values = params.get(name);
		return (values == null || values.length == 0) ? null : values[0];
	}

	public String[] getParameterValues(String name) {
		return params.get(name);
	}

	public Enumeration<?> getParameterNames() {
		return Collections.enumeration(params.keySet());
	}

	public Map<String, String[]> getParameterMap() {
		return Collections.unmodifiableMap(params);
	}
}
