/*
 * Acts as the servlet entry point for GET and POST. Each request is handed to an IRequestHandler
 * that builds a request context, then to an IApplicationController that runs the business logic
 * and renders the response. init looks both components up by ID from required init parameters and
 * reads optional error settings. When processing fails, the error is either rendered through the
 * controller's error view resolver, using fallback request and response contexts built from the
 * exception, or forwarded to a fixed error page. Which path runs depends on whether the error page
 * setting carries the "viewMapKey:" prefix.
 */
package brariza.framework.online.channel.web;

import java.io.IOException;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import brariza.framework.core.data.DataSet;
import brariza.framework.core.data.IOnlineContext;
import brariza.framework.core.data.IValueObject;
import brariza.framework.core.log.LogManager;
import brariza.framework.core.prototype.IMessageCoded;
import brariza.framework.core.util.BaseUtils;
import brariza.framework.core.util.StringUtils;
import brariza.framework.online.channel.core.IApplicationController;
import brariza.framework.online.channel.core.IRequestContext;
import brariza.framework.online.channel.core.IResponseContext;
import brariza.framework.online.channel.core.internal.DefaultRequestContext;
import brariza.framework.online.channel.core.internal.DefaultResponseContext;
import brariza.framework.online.channel.handler.IRequestHandler;
import brariza.framework.online.channel.util.WebUtils;

import org.apache.commons.logging.Log;

/**
 * 표준 Web Front Controller 서블릿
 * @see javax.servlet.http.HttpServlet
 */
public class StdWebFrontController extends HttpServlet {

	private static final long serialVersionUID = -7724564368479340408L;

	private static final String REQUEST_HANDLER_ID = "RequestHandlerId";
	private static final String APP_CONTROLLER_ID = "ApplicationControllerId";
	private static final String ERROR_PAGE_URL = "ErrorPageURL";
	private static final String ERROR_RESPONSE = "ErrorResponse";

	protected Log logger = LogManager.getFwkLog();

	protected IRequestHandler handler;
	protected IApplicationController controller;
	/**
	 * This default is used unless the ErrorPageURL init parameter is non-empty. A value such as
	 * "viewMapKey:json" switches error handling to view rendering instead of forwarding.
	 */
	protected String errorPage = "/Error500.jsp";
	/**
	 * Controls whether a failure that occurs before any request context exists is still rendered
	 * through an error view rather than raised as a ServletException.
	 */
	protected boolean isErrorResponse = false;

	/**
	 * 생성자
	 */
	public StdWebFrontController() {
		super();
	}

	/*
	 *  (non-Javadoc)
	 * @see javax.servlet.GenericServlet#init(ServletConfig)
	 */
	public void init(ServletConfig servletConfig) throws ServletException {
		super.init(servletConfig);
		String requestHandlerId = getServletConfig().getInitParameter(REQUEST_HANDLER_ID);

		if(logger.isDebugEnabled()) logger.debug("requestHandlerId=" + requestHandlerId);

		// Both component IDs are mandatory. Initialization stops with a ServletException if either
		// is empty.
		if(StringUtils.isEmpty(requestHandlerId)) {
			throw new ServletException("init-param is need requestHandlerId");
		}

		String applicationControllerId = getServletConfig().getInitParameter(APP_CONTROLLER_ID);
		if(logger.isDebugEnabled()) logger.debug("applicationControllerId=" + applicationControllerId);
		if(StringUtils.isEmpty(applicationControllerId)) {
			throw new ServletException("init-param is need applicationControllerId");
		}

		// The looked-up objects are cast directly. A component of the wrong type fails here with
		// ClassCastException during init.
		handler = (IRequestHandler)BaseUtils.lookupWebComponent(requestHandlerId, getServletContext());
		controller = (IApplicationController)BaseUtils.lookupWebComponent(applicationControllerId, getServletContext());

		String errorPage = getServletConfig().getInitParameter(ERROR_PAGE_URL);
		if(!StringUtils.isEmpty(errorPage)) this.errorPage = errorPage;

		String errorResponse = getServletConfig().getInitParameter(ERROR_RESPONSE);
		// Boolean.parseBoolean only accepts "true", ignoring case. Any other non-empty value sets
		// the flag to false.
		if(!StringUtils.isEmpty(errorResponse)) this.isErrorResponse = Boolean.parseBoolean(errorResponse);
	}

	/*
	 *  (non-Javadoc)
	 * @see javax.servlet.http.HttpServlet#doGet(HttpServletRequest, HttpServletResponse)
	 */
	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		processRequest(request, response);
	}

	/*
	 *  (non-Javadoc)
	 * @see javax.servlet.http.HttpServlet#doPost(javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
	 */
	protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		processRequest(request, response);
	}

	protected void processRequest(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		IRequestContext requestCtx = null;
		IResponseContext responseCtx = null;

		try {
			try {
				if(logger.isDebugEnabled()) {
					logger.debug("Request.getServlcePath() = " + request.getServletPath());
					logger.debug("Command ID = " + WebUtils.getCommandId(request));
				}

				// Exposes the flag to the components that handle this request.
				request.setAttribute("isErrorResponse", isErrorResponse);

				// 1. Get Request Context from request
				requestCtx = (IRequestContext)handler.getRequestContext(request, response);

				if(logger.isDebugEnabled()) {
					IValueObject ds = requestCtx.getBizData();
					logger.debug("Request DataSet is\n" + ds.toString());
				}

				// 2. Using Request Context, doing business logic by application controller
				responseCtx = controller.handleRequest(requestCtx);

				// 3. Render Response data from Application Controller
				controller.handleResponse(requestCtx, responseCtx);

			} catch (Exception e) {
				if(logger.isErrorEnabled())
					logger.error("Cannot process request data. ", e);

				// Stores the exception under this attribute so that error views and error pages
				// can display it.
				request.setAttribute("brariza.bizlogic.exception", e);

				if(errorPage != null && errorPage.startsWith("viewMapKey:")) {
					// The key is everything after the first colon, so "viewMapKey:json" gives
					// "json".
					String viewKey = errorPage.substring(errorPage.indexOf(":") + 1);
					// Handler failures can leave the local context null even though the handler
					// had already stored one as a request attribute, so that stored context is
					// reused here.
					requestCtx = requestCtx == null ? (IRequestContext)request.getAttribute("brariza.request.context") : requestCtx;
					if(requestCtx == null) {
						// With no request context at all, an error view can only be rendered if
						// error responses are enabled. Otherwise the failure is raised as "Request
						// data error".
						if(isErrorResponse) {
							DataSet requestData = new DataSet();
							if(e instanceof IMessageCoded){
								IMessageCoded em = (IMessageCoded)e;
								// A result status of 0 marks the data as failed, which
								// NewStandardRequestView also reads as failure. The exception's
								// own message code is used if it has one; otherwise SKFS1048 is
								// used with the exception text and this class name.
								requestData.setResultMessage(0, em.getMessageId(), em.getMessageParams(), e);
							} else {
								requestData.setResultMessage(0, "SKFS1048", new String[]{e.toString(), getClass().getName()}, e);
							}

							IOnlineContext onlineCtx = (IOnlineContext)request.getAttribute("brariza.online.context");
							requestCtx = new DefaultRequestContext(WebUtils.getCommandId(request), requestData, onlineCtx, request, response);
							request.setAttribute("brariza.request.context", requestCtx);
						} else {
							throw new ServletException("Request data error", e);
						}
					}

					// If the controller never returned a response context, one is built around a
					// failed DataSet. It uses the same protocols as the request context.
					if(responseCtx == null) {
						DataSet ds = new DataSet();
						if(e instanceof IMessageCoded){
							IMessageCoded em = (IMessageCoded)e;
							ds.setResultMessage(0, em.getMessageId(), em.getMessageParams(), e);
						} else {
							ds.setResultMessage(0, "SKFS1048", new String[]{e.toString(), getClass().getName()}, e);
						}
						responseCtx = new DefaultResponseContext("", ds, requestCtx.getOnlineContext(), requestCtx.getReadProtocol(), requestCtx.getWriteProtocol(), null);
					}
					try {
						Object request_method_meta = request.getAttribute("brariza.method.metadata");
						// Without method metadata, the default error view under the empty key is
						// used. With metadata, the configured key is tried first, and the default
						// view is used if that rendering throws.
						if(request_method_meta == null) {
							controller.getCommandViewMapResolver().getErrorView("").render(requestCtx, responseCtx);
						} else {
							try {
								controller.getCommandViewMapResolver().getErrorView(viewKey).render(requestCtx, responseCtx);
							} catch (Exception eee) {
								controller.getCommandViewMapResolver().getErrorView("").render(requestCtx, responseCtx);
							}
						}
					} catch (Exception ee) {
						if(logger.isErrorEnabled()) {
							logger.error("Exception on processing error view 2." +
									"error ", ee);
						}
						// If the error view itself fails, the original processing exception is
						// rethrown, not the rendering one.
						throw new ServletException(e);
					}
				} else {
					// Without the "viewMapKey:" prefix, the error page is treated as a path and
					// the request is forwarded to it.
					request.getRequestDispatcher(errorPage).forward(request, response);
				}
			}
		} catch (Throwable e) {
			throw e;
		}
	}
}
