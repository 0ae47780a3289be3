package brariza.framework.online.channel.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.servlet.ServletContextEvent;
import javax.sql.DataSource;

import brariza.framework.core.biz.sample.ExampleException;
import brariza.framework.core.data.IDataSet;
import brariza.framework.core.data.IResultMessage;
import brariza.framework.core.exception.BaseRuntimeException;
import brariza.framework.core.ioc.ComponentRegistry;
import brariza.framework.core.service.facade.pojo.PojoFacadeBean;
import brariza.framework.integration.app.ApplicationListener;
import brariza.framework.integration.db.ISqlManagerFactory;
import brariza.framework.online.channel.core.IRequestContext;
import brariza.framework.online.channel.web.context.CustomContextLoaderListener;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.core.io.FileSystemResourceLoader;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.jndi.SimpleNamingContextBuilder;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockServletConfig;
import org.springframework.mock.web.MockServletContext;

/**
 * Starts the program as web.xml does (ApplicationListener, CustomContextLoaderListener, StdWebFrontController with its
 * init-params, the service facade in JNDI as jetty-env.xml binds it) and sends form requests through it.
 */
public class StartAndFormRequestTest {

	private static MockServletContext servletContext;
	private static ApplicationListener applicationListener = new ApplicationListener();
	private static CustomContextLoaderListener contextLoaderListener = new CustomContextLoaderListener();
	private static StdWebFrontController frontController = new StdWebFrontController();

	@BeforeClass
	public static void start() throws Exception {
		SimpleNamingContextBuilder.emptyActivatedContextBuilder().bind("java:comp/env/ejb/brariza/ServiceFacade", new PojoFacadeBean());

		servletContext = new MockServletContext("src/main/webapp", new FileSystemResourceLoader());
		servletContext.addInitParameter("contextConfigLocation", "/WEB-INF/config/web-*.xml");
		ServletContextEvent event = new ServletContextEvent(servletContext);
		applicationListener.contextInitialized(event);
		assertNull(ComponentRegistry.getCause());
		contextLoaderListener.contextInitialized(event);

		MockServletConfig config = new MockServletConfig(servletContext, "StdWebFrontController");
		config.addInitParameter("RequestHandlerId", "nc.channel.IWebRequestHandler");
		config.addInitParameter("ApplicationControllerId", "nc.channel.web.IWebApplicationController");
		config.addInitParameter("ErrorPageURL", "/WEB-INF/jsp/error.jsp");
		frontController.init(config);
	}

	@AfterClass
	public static void stop() {
		ServletContextEvent event = new ServletContextEvent(servletContext);
		contextLoaderListener.contextDestroyed(event);
		applicationListener.contextDestroyed(event);
		assertFalse(ComponentRegistry.isStarted());
		SimpleNamingContextBuilder.getCurrentContextBuilder().deactivate();
	}

	private MockHttpServletResponse response;

	private MockHttpServletRequest send(String path, String... params) throws Exception {
		MockHttpServletRequest request = new MockHttpServletRequest(servletContext, "POST", path);
		request.setServletPath(path);
		for (int i = 0; i < params.length; i += 2) {
			request.addParameter(params[i], params[i + 1]);
		}
		response = new MockHttpServletResponse();
		frontController.service(request, response);
		return request;
	}

	private static IResultMessage resultMessage(MockHttpServletRequest request) {
		return ((IDataSet) request.getAttribute("nc__rsData")).getResultMessage();
	}

	@Test
	public void formWithoutTransactionIdRendersSuccessViewWithTheFields() throws Exception {
		MockHttpServletRequest request = send("/sample/form.do", "name", "brariza", "tags", "a", "tags", "b");

		assertEquals("/WEB-INF/jsp/sample/form.jsp", response.getForwardedUrl());
		assertEquals("SKFS4058", resultMessage(request).getMessageId());
		IDataSet requestData = (IDataSet) ((IRequestContext) request.getAttribute("brariza.request.context")).getBizData();
		assertEquals("brariza", requestData.getField("name"));
		assertEquals(2, requestData.getFieldValues("tags").length);
	}

	@Test
	public void echoRunsTheSampleComponentAndRendersFailViewWithItsException() throws Exception {
		DataSource dataSource = ((ISqlManagerFactory) ComponentRegistry.lookup("nc.db.ISqlManagerFactory")).getDataSource("DefaultDs");
		int echoRows = new JdbcTemplate(dataSource).queryForObject("SELECT COUNT(*) FROM EXAMPLE_ECHO", Integer.class);

		MockHttpServletRequest request = send("/sample/echo.do", "nc_trId", "ECHO0001", "text", "hello");

		assertEquals("/WEB-INF/jsp/sample/fail.jsp", response.getForwardedUrl());
		IResultMessage message = resultMessage(request);
		assertEquals(0, message.getStatus());
		assertTrue(message.getThrowable() instanceof ExampleException);
		assertTrue(message.getThrowable().getMessage().startsWith("EXME#####: "));
		// ExampleBizUnit.echo ran its xsql insert before it threw
		assertEquals(echoRows + 1, new JdbcTemplate(dataSource).queryForObject("SELECT COUNT(*) FROM EXAMPLE_ECHO", Integer.class).intValue());
	}

	@Test
	public void unknownCommandAndUnknownTransactionIdRenderTheErrorView() throws Exception {
		MockHttpServletRequest request = send("/nothing.do");
		assertEquals("/WEB-INF/jsp/error.jsp", response.getForwardedUrl());
		assertEquals("SKFS1001", ((BaseRuntimeException) request.getAttribute("brariza.bizlogic.exception")).getMessageId());

		request = send("/sample/form.do", "nc_trId", "NOPE0001");
		assertEquals("/WEB-INF/jsp/error.jsp", response.getForwardedUrl());
		assertEquals("SKFE4011", resultMessage(request).getMessageId());
		assertEquals("NOPE0001", resultMessage(request).getMessageParams()[0]);
	}
}
