package brariza.framework.online.channel.web;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import brariza.framework.core.log.LogManager;
import brariza.framework.online.channel.core.IRequestContext;
import brariza.framework.online.channel.core.IResponseContext;
import brariza.framework.online.channel.core.RenderException;

import org.apache.commons.logging.Log;

/**
 * 처리결과를 JSP 로 forwarding 하는 View 컴포넌트<br>
 * Controller 가 응답 결과에 JSP 의 logical name 을 포함하면 JSP 으로 forwarding 하게 된다.<br>
 * Controller 가 'forward:/myjsp.jsp' 와 같은 형태로 응답 결과를 생성하면
 * getRequestDispatcher 을 이용하여 JSP 으로 forwarding 한다.<br>
 * Controller 가 'redirect:myothercontroller' 와 같은 형태로 응답 결과를 생성하면 HttpServletResponse의
 * sendRedirect 를 이용하여 새로운 Controller 으로 redirect 한다.<br>
 */
public class NewStandardRequestView extends AbstractWebView {
	private static String FORWARD_KEY = "forward:";
	private static String REDIRECT_KEY = "redirect:";

	private Log logger = LogManager.getFwkLog();
	private String target;
	private String failTarget;

	/**
	 * Target property 를 반환한다.
	 */
	public String getTarget() {
		return target;
	}

	/**
	 * Target property 를 설정한다.
	 * @param target 문자열
	 */
	public void setTarget(String target) {
		this.target = target;
	}

	public String getFailTarget() {
		return failTarget;
	}

	public void setFailTarget(String failTarget) {
		this.failTarget = failTarget;
	}

	public void render(IRequestContext requestCtx, IResponseContext responseCtx) throws RenderException {

		super.render(requestCtx, responseCtx);

		HttpServletRequest request = (HttpServletRequest)responseCtx.getReadProtocol();
		HttpServletResponse response = (HttpServletResponse)responseCtx.getWriteProtocol();

		try {
			String target = getTarget(requestCtx, responseCtx);
			boolean isForwarding = true;

			if(target.startsWith(FORWARD_KEY)) {
				target = target.substring(FORWARD_KEY.length());
			} else if(target.startsWith(REDIRECT_KEY)) {
				isForwarding = false;
				target = target.substring(REDIRECT_KEY.length());
			}

			if(isForwarding) {
				request.getRequestDispatcher(target).forward(request, response);
			} else {
				String redirectPage = target.startsWith("/") ? request.getContextPath() + target : target;
				response.sendRedirect(response.encodeRedirectURL(redirectPage));
			}
		} catch (Exception e) {
			handleException(e);
		}
	}

	protected String getTarget(IRequestContext requestCtx, IResponseContext responseCtx){
		HttpServletRequest request = (HttpServletRequest)responseCtx.getReadProtocol();
		boolean isFail = false;

		if(responseCtx != null && responseCtx.getBizData() != null && responseCtx.getBizData().getResultMessage() != null){
			isFail = responseCtx.getBizData().getResultMessage().getStatus() == 0;
		}

		String tmp = null;
		if(isFail) {
			tmp = getParameterTarget(request, "nc_fail_target");
			if(tmp == null) tmp = getParameterTarget(request, "nc_target");
			if(tmp == null) tmp = failTarget;
			if(tmp == null) tmp = target;
		} else {
			tmp = getParameterTarget(request, "nc_target");
			if(tmp == null) tmp = target;
		}

		return tmp;
	}

	private String getParameterTarget(HttpServletRequest request, String name) {
		String value = request.getParameter(name);
		if(value == null) return null;
		// A client may pick the JSP to forward to, but no other resource, as a forward passes no filter.
		if(!value.startsWith(REDIRECT_KEY)) return value.split("\\?")[0].endsWith(".jsp") ? value : null;
		String path = value.substring(REDIRECT_KEY.length());
		for(int i = 0; i < path.length(); i++) {
			char c = path.charAt(i);
			if(c < 0x20 || c == 0x7f || c == '\\') return null;
		}
		if(path.startsWith("//")) return null;
		int colon = path.indexOf(':');
		if(colon < 0) return value;
		String head = path.substring(0, colon);
		if(head.indexOf('/') >= 0 || head.indexOf('?') >= 0 || head.indexOf('#') >= 0) return value;
		return null;
	}

	protected void handleException(Throwable t) throws RenderException {
		if(logger.isErrorEnabled()) logger.error("Exception occurred while forward jsp to " + target, t);

		throw new RenderException("SKFS1010", new String[]{target, t.getLocalizedMessage()}, t);
	}

	public String toString() {
		return "IView::" + getClass().getName();
	}
}
