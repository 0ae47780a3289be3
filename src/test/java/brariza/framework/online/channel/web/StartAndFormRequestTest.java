/*
 * Starts the web side through RegistryStarter, with a PojoFacadeBean as the JNDI service facade.
 * Each test sends a path and form parameters through RegistryStarter.send and reads the forwarded
 * view, the result message and the request attributes. The registry is started once for the whole
 * class, while send replaces the response field on every call, so assertions always read the
 * latest response.
 */
package brariza.framework.online.channel.web;

import static brariza.framework.integration.app.RegistryStarter.resultMessage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import javax.sql.DataSource;

import brariza.framework.core.data.IDataSet;
import brariza.framework.core.data.IResultMessage;
import brariza.framework.core.exception.BaseRuntimeException;
import brariza.framework.core.ioc.ComponentRegistry;
import brariza.framework.core.service.facade.pojo.PojoFacadeBean;
import brariza.framework.integration.app.RegistryStarter;
import brariza.framework.integration.db.ISqlManagerFactory;
import brariza.framework.online.channel.core.IRequestContext;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.jndi.SimpleNamingContextBuilder;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

/**
 * Starts the program as web.xml does (ApplicationListener, CustomContextLoaderListener, StdWebFrontController with its
 * init-params, the service facade in JNDI as jetty-env.xml binds it) and sends form requests through it.
 */
public class StartAndFormRequestTest {

	@BeforeClass
	public static void start() throws Exception {
		// Bound before startWeb, because the started program looks the facade up under this name.
		SimpleNamingContextBuilder.emptyActivatedContextBuilder().bind("java:comp/env/ejb/brariza/ServiceFacade", new PojoFacadeBean());
		RegistryStarter.startWeb();
		// Started after the web side, which it runs on top of.
		RegistryStarter.startFrontController();
	}

	@AfterClass
	public static void stop() {
		RegistryStarter.stopWeb();
		// Stopping the web side is expected to stop the component registry too.
		assertFalse(ComponentRegistry.isStarted());
		SimpleNamingContextBuilder.getCurrentContextBuilder().deactivate();
	}

	private MockHttpServletResponse response;

	/**
	 * params are alternating names and values. The request is returned so its attributes can be
	 * read.
	 */
	private MockHttpServletRequest send(String path, String... params) throws Exception {
		response = new MockHttpServletResponse();
		return RegistryStarter.send(response, path, params);
	}

	@Test
	public void formWithoutTransactionIdRendersSuccessViewWithTheFields() throws Exception {
		// "tags" is given twice, so the field is expected to hold two values.
		MockHttpServletRequest request = send("/sample/form.do", "name", "brariza", "tags", "a", "tags", "b");

		assertEquals("/WEB-INF/jsp/sample/form.jsp", response.getForwardedUrl());
		assertEquals("SKFS4058", resultMessage(request).getMessageId());
		// The request context is kept as a request attribute, and its business data is the form's
		// fields as an IDataSet.
		IDataSet requestData = (IDataSet) ((IRequestContext) request.getAttribute("brariza.request.context")).getBizData();
		assertEquals("brariza", requestData.getField("name"));
		assertEquals(2, requestData.getFieldValues("tags").length);
	}

	@Test
	public void echoRunsTheSampleComponentAndRendersFailViewWithItsException() throws Exception {
		DataSource dataSource = ((ISqlManagerFactory) ComponentRegistry.lookup("nc.db.ISqlManagerFactory")).getDataSource("DefaultDs");
		// The row count is taken before the request, so the later check wants exactly one new row
		// whatever the table already held.
		int echoRows = new JdbcTemplate(dataSource).queryForObject("SELECT COUNT(*) FROM EXAMPLE_ECHO", Integer.class);

		// nc_trId picks the transaction; text becomes a field of the request data.
		MockHttpServletRequest request = send("/sample/echo.do", "nc_trId", "ECHO0001", "text", "hello");

		assertEquals("/WEB-INF/jsp/sample/fail.jsp", response.getForwardedUrl());
		IResultMessage message = resultMessage(request);
		// Status 0 goes with the fail view above.
		assertEquals(0, message.getStatus());
		// the component's own exception is the result, not wrapped by the delegator
		assertEquals("EXME#####", message.getMessageId());
		// ExampleBizUnit.echo ran its xsql insert before it threw
		assertEquals(echoRows + 1, new JdbcTemplate(dataSource).queryForObject("SELECT COUNT(*) FROM EXAMPLE_ECHO", Integer.class).intValue());
	}

	@Test
	public void unknownCommandAndUnknownTransactionIdRenderTheErrorView() throws Exception {
		MockHttpServletRequest request = send("/nothing.do");
		assertEquals("/WEB-INF/jsp/error.jsp", response.getForwardedUrl());
		// An unknown path leaves its exception as a request attribute, whose message id is read
		// here.
		assertEquals("SKFS1001", ((BaseRuntimeException) request.getAttribute("brariza.bizlogic.exception")).getMessageId());

		request = send("/sample/form.do", "nc_trId", "NOPE0001");
		assertEquals("/WEB-INF/jsp/error.jsp", response.getForwardedUrl());
		assertEquals("SKFE4011", resultMessage(request).getMessageId());
		// The unknown transaction id is passed on as the message's first parameter.
		assertEquals("NOPE0001", resultMessage(request).getMessageParams()[0]);
	}
}
