/*
 * A fixture that drives the framework's lifecycle listeners against one shared MockServletContext.
 * All state is static, so every test class that uses it shares the same context, listeners and
 * front controller. startWeb calls start itself, and stopWeb undoes the two layers in reverse
 * order. startFrontController must run before send.
 */
package brariza.framework.integration.app;

import static org.junit.Assert.assertNull;

import javax.servlet.ServletContextEvent;

import brariza.framework.core.data.IResultMessage;
import brariza.framework.core.data.IValueObject;
import brariza.framework.core.ioc.ComponentRegistry;
import brariza.framework.online.channel.web.StdWebFrontController;
import brariza.framework.online.channel.web.context.CustomContextLoaderListener;

import org.junit.rules.ExternalResource;
import org.springframework.core.io.FileSystemResourceLoader;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockServletConfig;
import org.springframework.mock.web.MockServletContext;

/**
 * Starts and stops the component registry the way web.xml's ApplicationListener does (as a class rule, or by
 * start/stop); startWeb/stopWeb add the web context of CustomContextLoaderListener (/WEB-INF/config/web-*.xml), and
 * startFrontController the StdWebFrontController with its init-params, to which send posts a request.
 */
public final class RegistryStarter extends ExternalResource {
	/**
	 * Resource paths resolve against src/main/webapp on the file system, so the real web resources
	 * are used.
	 */
	private static final MockServletContext SERVLET_CONTEXT = new MockServletContext("src/main/webapp", new FileSystemResourceLoader());
	/**
	 * One event is reused for every listener call, so each listener sees the same context.
	 */
	private static final ServletContextEvent EVENT = new ServletContextEvent(SERVLET_CONTEXT);
	private static final ApplicationListener LISTENER = new ApplicationListener();
	private static final CustomContextLoaderListener CONTEXT_LOADER = new CustomContextLoaderListener();
	private static final StdWebFrontController FRONT_CONTROLLER = new StdWebFrontController();

	static {
		// Set once, before any listener runs, because every start shares this one context.
		SERVLET_CONTEXT.addInitParameter("contextConfigLocation", "/WEB-INF/config/web-*.xml");
	}

	@Override
	protected void before() {
		start();
	}

	@Override
	protected void after() {
		stop();
	}

	public static void start() {
		LISTENER.contextInitialized(EVENT);
		// Fails the caller at once if ComponentRegistry reports a non-null cause after the
		// listener has run.
		assertNull(ComponentRegistry.getCause());
	}

	public static void stop() {
		LISTENER.contextDestroyed(EVENT);
	}

	public static MockServletContext startWeb() {
		start();
		// The registry is started before the web context is loaded; stopWeb tears them down in the
		// opposite order.
		CONTEXT_LOADER.contextInitialized(EVENT);
		return SERVLET_CONTEXT;
	}

	public static void stopWeb() {
		CONTEXT_LOADER.contextDestroyed(EVENT);
		stop();
	}

	public static void startFrontController() throws Exception {
		// init must run before send, which calls service on this same controller instance.
		MockServletConfig config = new MockServletConfig(SERVLET_CONTEXT, "StdWebFrontController");
		config.addInitParameter("RequestHandlerId", "nc.channel.IWebRequestHandler");
		config.addInitParameter("ApplicationControllerId", "nc.channel.web.IWebApplicationController");
		config.addInitParameter("ErrorPageURL", "/WEB-INF/jsp/error.jsp");
		FRONT_CONTROLLER.init(config);
	}

	public static MockHttpServletRequest send(MockHttpServletResponse response, String path, String... params) throws Exception {
		MockHttpServletRequest request = new MockHttpServletRequest(SERVLET_CONTEXT, "POST", path);
		// The mock does not derive a servlet path from the URI, so it is set explicitly to the
		// same path.
		request.setServletPath(path);
		// params alternate between name and value. An odd count throws
		// ArrayIndexOutOfBoundsException on the last name.
		for (int i = 0; i < params.length; i += 2) {
			request.addParameter(params[i], params[i + 1]);
		}
		FRONT_CONTROLLER.service(request, response);
		// The request is returned so callers can read the attributes the command set, for example
		// through resultMessage.
		return request;
	}

	/** The result message that the request's command left in the request (nc__rsData). */
	public static IResultMessage resultMessage(MockHttpServletRequest request) {
		// Throws NullPointerException if the attribute is absent and ClassCastException if it is
		// not an IValueObject.
		return ((IValueObject) request.getAttribute("nc__rsData")).getResultMessage();
	}
}
