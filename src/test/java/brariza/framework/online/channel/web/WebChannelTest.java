/*
 * Runs the web channel's request types against a program started through RegistryStarter. The mock
 * JNDI entries for the service facade, the front-service home and the JMS factory and queue are
 * bound first. start then creates one StdWebFrontController per servlet path, each with its own
 * request handler, and keeps them in a map. request and multipart build POST requests, and service
 * sends each one to the servlet registered for its servlet path, behind any filters given. The
 * servlet context, the servlets, the database tables and the JMS queue are shared by all tests, so
 * rows and stored files from one test stay for the others.
 */
package brariza.framework.online.channel.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.jms.Connection;
import javax.jms.ConnectionFactory;
import javax.jms.ObjectMessage;
import javax.jms.Session;
import javax.servlet.Filter;
import javax.servlet.Servlet;
import javax.servlet.http.HttpServletRequest;
import javax.sql.DataSource;

import brariza.framework.core.data.IDataSet;
import brariza.framework.core.data.IOnlineContext;
import brariza.framework.core.data.IResultMessage;
import brariza.framework.core.data.user.IUserInfo;
import brariza.framework.core.ioc.ComponentRegistry;
import brariza.framework.core.upload.DownloadTag;
import brariza.framework.core.util.BaseUtils;
import brariza.framework.integration.app.RegistryStarter;
import brariza.framework.online.biz.auth.IUserRoleMapper;
import brariza.framework.online.channel.core.IRequestContext;
import brariza.framework.online.channel.core.command.StdBehindCommand;
import brariza.framework.online.channel.handler.IRequestHandler;
import brariza.framework.online.channel.miplatform.CsvStreamingRowHandler;
import brariza.framework.online.channel.web.controller.LoginController;
import brariza.framework.online.channel.web.filter.FileUploadFilter;
import brariza.framework.online.channel.web.filter.LoginCheckFilter;
import brariza.framework.core.service.facade.pojo.PojoFacadeBean;
import brariza.framework.core.log.AuditManagerTest;
import brariza.framework.core.prototype.IMessageCoded;
import brariza.stubs.ejb.FrontServiceLocalHome;

import net.sf.json.JSONObject;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.apache.activemq.command.ActiveMQQueue;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.jndi.SimpleNamingContextBuilder;
import org.springframework.mock.web.MockFilterChain;
import org.springframework.mock.web.MockFilterConfig;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.mock.web.MockPageContext;
import org.springframework.mock.web.MockServletConfig;
import org.springframework.mock.web.MockServletContext;

/**
 * The web channel's jobs through the program started as web.xml does (listeners, the front
 * controllers with their init-params, the filters), with the JNDI entries of jetty-env.xml.
 */
public class WebChannelTest {

	/**
	 * Returned by startWeb and used for every config, request, session and component lookup, so
	 * they all see the one started program.
	 */
	private static MockServletContext servletContext;
	/**
	 * Keyed by servlet path. service picks the servlet by the request's servlet path, so a request
	 * must use one of the five paths registered in start.
	 */
	private static Map<String, Servlet> servlets = new HashMap<String, Servlet>();

	@BeforeClass
	public static void start() throws Exception {
		SimpleNamingContextBuilder jndi = SimpleNamingContextBuilder.emptyActivatedContextBuilder();
		jndi.bind("java:comp/env/ejb/brariza/ServiceFacade", new PojoFacadeBean());
		jndi.bind("java:comp/env/ejb/brariza/FrontServiceLocal", new FrontServiceLocalHome());
		// With create=false this factory does not start an ActiveMQ broker of its own; it only
		// connects to one already running in the JVM.
		jndi.bind("java:comp/env/jms/brariza/QueueConnectionFactory", new ActiveMQConnectionFactory("vm://brariza?create=false"));
		jndi.bind("java:comp/env/jms/brariza/AsyncRequestQueue", new ActiveMQQueue("brariza.async.request"));

		servletContext = RegistryStarter.startWeb();
		RegistryStarter.startFrontController();

		// The five paths share one setup and differ only in the request handler that reads the
		// request and writes the reply.
		frontController("/channel", "nc.channel.IWebRequestHandler");
		frontController("/json", "nc.channel.IJsonRequestHandler");
		frontController("/jsonp", "nc.channel.IJsonpRequestHandler");
		frontController("/xml", "nc.channel.IXmlRequestHandler");
		frontController("/upload", "nc.channel.IUploadRequestHandler");
	}

	/**
	 * Each servlet is initialised before it is stored, with the same application controller and
	 * error page as the others.
	 */
	private static void frontController(String path, String handlerId) throws Exception {
		MockServletConfig config = new MockServletConfig(servletContext, path);
		config.addInitParameter("RequestHandlerId", handlerId);
		config.addInitParameter("ApplicationControllerId", "nc.channel.web.ChannelApplicationController");
		config.addInitParameter("ErrorPageURL", "/WEB-INF/jsp/error.jsp");
		StdWebFrontController servlet = new StdWebFrontController();
		servlet.init(config);
		servlets.put(path, servlet);
	}

	@AfterClass
	public static void stop() {
		RegistryStarter.stopWeb();
	}

	/** a request to servletPath + pathInfo, as the container maps it */
	private static MockHttpServletRequest request(String servletPath, String pathInfo) {
		// The mock does not derive the servlet path or path info from the URI, so both are set
		// explicitly. For example, ("/json", "/service") gives the URI "/json/service".
		MockHttpServletRequest request = new MockHttpServletRequest(servletContext, "POST", servletPath + pathInfo);
		request.setServletPath(servletPath);
		request.setPathInfo(pathInfo);
		return request;
	}

	/**
	 * MockFilterChain runs the filters in the given order and then the servlet. With no filters,
	 * the servlet runs directly.
	 */
	private static MockHttpServletResponse service(HttpServletRequest request, Filter... filters) throws Exception {
		MockHttpServletResponse response = new MockHttpServletResponse();
		Servlet servlet = servlets.get(request.getServletPath());
		new MockFilterChain(servlet, filters).doFilter(request, response);
		return response;
	}

	/** a filter with its web.xml init-params */
	private static Filter filter(Filter filter, String... params) throws Exception {
		// params must come as name, value pairs.
		MockFilterConfig config = new MockFilterConfig(servletContext);
		for (int i = 0; i < params.length; i += 2) {
			config.addInitParameter(params[i], params[i + 1]);
		}
		filter.init(config);
		return filter;
	}

	private static String text(MockHttpServletResponse response) throws Exception {
		return response.getContentAsString();
	}

	/** a multipart request with the files (field name, file name, content, ...) after the fields */
	private static MockHttpServletRequest multipart(String servletPath, String pathInfo, String[] files, String... fields) throws Exception {
		String boundary = "----brariza";
		StringBuilder body = new StringBuilder();
		for (int i = 0; i < fields.length; i += 2) {
			body.append("--").append(boundary).append("\r\nContent-Disposition: form-data; name=\"").append(fields[i]).append("\"\r\n\r\n")
					.append(fields[i + 1]).append("\r\n");
		}
		for (int i = 0; i < files.length; i += 3) {
			body.append("--").append(boundary).append("\r\nContent-Disposition: form-data; name=\"").append(files[i]).append("\"; filename=\"")
					.append(files[i + 1]).append("\"\r\nContent-Type: text/plain\r\n\r\n").append(files[i + 2]).append("\r\n");
		}
		body.append("--").append(boundary).append("--\r\n");
		MockHttpServletRequest request = request(servletPath, pathInfo);
		// The boundary in the content type must match the one written in the body.
		request.setContentType("multipart/form-data; boundary=" + boundary);
		request.setContent(body.toString().getBytes("UTF-8"));
		return request;
	}

	@Test
	public void jsonBodyAndFormWithPData() throws Exception {
		// JSON body (NewStandardJsonHandler -> NewStandardJsonView): no transaction id, so no service call
		MockHttpServletRequest request = request("/json", "/service");
		// The transaction id is empty, so no service is called, and the attributes come back
		// unchanged in the reply.
		request.setContent("{\"transaction\":{\"id\":\"\"},\"attributes\":{\"screen\":\"S01\"},\"dataSet\":{\"fields\":{\"a\":\"1\"}}}"
				.getBytes("UTF-8"));
		JSONObject json = JSONObject.fromObject(text(service(request)));
		assertEquals("S01", json.getJSONObject("attributes").getString("screen"));
		assertEquals("SKFS4058", json.getJSONObject("dataSet").getJSONObject("message").getString("messageId"));

		// the sample component through the JSON body's transaction id: its business exception comes back
		request = request("/json", "/service");
		// With a transaction id, the sample component runs and its failure shows as result FAIL,
		// with the id echoed back.
		request.setContent("{\"transaction\":{\"id\":\"ECHO0001\"},\"dataSet\":{\"fields\":{\"a\":\"1\"}}}".getBytes("UTF-8"));
		json = JSONObject.fromObject(text(service(request)));
		assertEquals("ECHO0001", json.getJSONObject("transaction").getString("id"));
		assertEquals("FAIL", json.getJSONObject("dataSet").getJSONObject("message").getString("result"));

		// form with pData (StandardJsonHandler -> JSONView, JSONP callback)
		request = request("/jsonp", "/service");
		// pData is a JSON array passed as an ordinary form parameter.
		request.addParameter("pData", "[{\"code\":\"A\"},{\"code\":\"B\"}]");
		request.addParameter("callback", "done");
		String body = text(service(request));
		assertTrue(body, body.startsWith("done(") && body.endsWith(")"));
		// "done(" is 5 characters long, so substring(5, length - 1) turns "done({...})" into
		// "{...}".
		json = JSONObject.fromObject(body.substring(5, body.length() - 1));
		assertEquals("OK", json.getJSONObject("message").getString("result"));

		// without a callback the body is the plain JSON
		request = request("/jsonp", "/service");
		request.addParameter("pData", "[{\"code\":\"A\"}]");
		json = JSONObject.fromObject(text(service(request)));
		assertEquals("OK", json.getJSONObject("message").getString("result"));
	}

	@Test
	public void xmlBody() throws Exception {
		MockHttpServletRequest request = request("/xml", "/service");
		// The XML request has the same transaction, attributes and dataSet parts as the JSON one.
		// The reply is checked by substring only, not parsed.
		request.setContent(("<request><transaction><id>ECHO0001</id></transaction><attributes><screen>S02</screen></attributes>"
				+ "<dataSet><fields><a>1</a></fields></dataSet></request>").getBytes("UTF-8"));
		String body = text(service(request));
		assertTrue(body, body.contains("<response"));
		assertTrue(body, body.contains("<screen>S02</screen>"));
		assertTrue(body, body.contains("<id>ECHO0001</id>"));
		assertTrue(body, body.contains("<result>FAIL</result>"));
	}

	@Test
	public void flatMessage() throws Exception {
		// byte message: FrontServiceLocalCallServlet -> IFrontServiceLocal (JNDI home) -> front controller -> FlatTransformer
		FrontServiceLocalCallServlet servlet = new FrontServiceLocalCallServlet();
		MockServletConfig config = new MockServletConfig(servletContext, "FrontServiceLocalCallServlet");
		config.addInitParameter("frontServiceLocalHomeJndiName", "java:comp/env/ejb/brariza/FrontServiceLocal");
		// The servlet gets the JNDI name of the front-service home from its init-param, matching
		// the name bound in start.
		servlet.init(config);
		// the fixed-length sample transaction (ECHO0003): name 10, count 5, count records of code 4
		String name = String.format("%010d", System.nanoTime() % 10000000000L);
		MockHttpServletRequest request = request("/front", "");
		// After the header come the 10-character name, the count "00002" and two 4-character
		// records, "AAA " and "BBBB".
		request.setContent(("00000023ECHO0003            Q           " + name + "00002AAA BBBB").getBytes("US-ASCII"));
		MockHttpServletResponse response = new MockHttpServletResponse();
		servlet.service(request, response);
		// The whole reply is compared byte for byte in US-ASCII.
		assertEquals("00000000ECHO0003            S0EXME##### ", new String(response.getContentAsByteArray(), "US-ASCII"));
		// The logged DataSet shows the count as 2 without its leading zeros and the record "AAA "
		// as AAA without its trailing space.
		assertTrue(AuditManagerTest.todaysLog("devlog-ECHO0003.log").contains("DataSet{fields={name=" + name
				+ ", count=2}, recordSets=[RecordSet{id=items, headers=[code], records=[{code=AAA}, {code=BBBB}]}]"));

		// a body shorter than its layout is refused, and so is a broken header
		for (String flat : new String[] { "00000023ECHO0003            Q           brariza   00002AAA ", "xx" }) {
			request = request("/front", "");
			request.setContent(flat.getBytes("US-ASCII"));
			response = new MockHttpServletResponse();
			servlet.service(request, response);
			// The first 28 characters are eight digits, the 8-character transaction id and 12
			// spaces. These differ between the two bodies, so only the tail after them is
			// compared.
			assertEquals("S0SKFS1048  ", new String(response.getContentAsByteArray(), "US-ASCII").substring(28));
		}

		// the flat view of a form request names the transaction and its result
		request = request("/channel", "/flat");
		request.addParameter("nc_trId", "ECHO0003");
		request.addParameter("name", "abc");
		request.addParameter("count", "2");
		response = service(request);
		assertEquals("application/octet-stream", response.getContentType());
		assertEquals("00000000ECHO0003            S0EXME##### ", new String(response.getContentAsByteArray(), "US-ASCII"));
	}

	@Test
	public void loginAndLogout() throws Exception {
		MockHttpServletRequest request = request("/channel", "/login");
		request.addParameter("J_USERNAME", "admin");
		request.addParameter("J_PASSWORD", "wrong");
		MockHttpServletResponse response = service(request);
		// Failed and successful logins both forward to /login.jsp, so whether the login worked
		// shows only in the session's user.
		assertEquals("/login.jsp", response.getForwardedUrl());
		assertNull(request.getSession().getAttribute("nc_user"));

		request = request("/channel", "/login");
		// An existing session with an attribute, so the test can check what the login does with
		// it.
		MockHttpSession anonymous = new MockHttpSession(servletContext);
		anonymous.setAttribute("q", "kept");
		request.setSession(anonymous);
		request.addParameter("J_USERNAME", "admin");
		request.addParameter("J_PASSWORD", "admin123");
		response = service(request);
		assertEquals("/login.jsp", response.getForwardedUrl());
		IUserInfo user = (IUserInfo) request.getSession().getAttribute("nc_user");
		assertEquals("admin", user.getLoginId());
		// the login gets a new session, which keeps the earlier session's attributes
		assertTrue(anonymous.isInvalid());
		assertEquals("kept", request.getSession().getAttribute("q"));
		// The role mapper is expected to give admin exactly these two roles, in this order.
		assertEquals(Arrays.asList("ADMIN", "USER"),
				((IUserRoleMapper) ComponentRegistry.lookup("nc.biz.IUserRoleMapper")).getMappedRoles(user.getLoginId()));

		// LoginCheckFilter lets the logged-in session through to the cache listing
		MockHttpSession session = (MockHttpSession) request.getSession();
		request = request("/channel", "/admin/cache");
		request.setSession(session);
		// The filter has no init-params here; only the last case, which has no login, configures
		// redirectUrl.
		response = service(request, new LoginCheckFilter());
		assertTrue(text(response), text(response).contains("Cache Item Name"));

		request = request("/channel", "/logout");
		request.setSession(session);
		service(request);
		// Logout is expected to invalidate the session it was given.
		assertTrue(session.isInvalid());

		// the servlet login: redirect to nextPage, or to errorPage on a bad password
		LoginController controller = new LoginController();
		controller.init(new MockServletConfig(servletContext, "LoginController"));
		request = request("/login", "");
		request.addParameter("id", "user01");
		request.addParameter("password", "user01pw");
		request.addParameter("nextPage", "/main.jsp");
		request.addParameter("errorPage", "/login.jsp");
		response = new MockHttpServletResponse();
		controller.service(request, response);
		assertEquals("/main.jsp", response.getRedirectedUrl());
		assertEquals("user01", ((IUserInfo) request.getSession().getAttribute("nc_user")).getLoginId());
		request.setParameter("password", "bad");
		// A fresh session, so the user from the successful login above cannot hide a failed login.
		request.setSession(new MockHttpSession());
		response = new MockHttpServletResponse();
		controller.service(request, response);
		assertEquals("/login.jsp", response.getRedirectedUrl());
		assertNull(request.getSession().getAttribute("nc_user"));

		// a next page off the site is refused
		request.setParameter("password", "user01pw");
		// A path starting with "//" names another host, not a page on this site.
		request.setParameter("nextPage", "//elsewhere.example/");
		response = new MockHttpServletResponse();
		controller.service(request, response);
		assertEquals(400, response.getStatus());

		// without a login the filter sends to the login page
		request = request("/channel", "/admin/cache");
		// A new request with no session reaches the filter without a login.
		response = service(request, filter(new LoginCheckFilter(), "redirectUrl", "/login.jsp"));
		assertEquals("/login.jsp", response.getRedirectedUrl());
	}

	@Test
	public void uploadDownloadDelete() throws Exception {
		// One file "hello.txt" with content "hello brariza", after the category field.
		MockHttpServletRequest request = multipart("/channel", "/file/upload", new String[] { "attach", "hello.txt", "hello brariza" }, "nc_upload_category",
				"sample");
		// Each call gets a newly initialised FileUploadFilter without init-params.
		JSONObject json = JSONObject.fromObject(text(service(request, filter(new FileUploadFilter()))));
		String refs = json.getJSONObject("attributes").getString("nc_uploaded_file");
		// The id runs from "fileId=" up to the next comma. For example, "fileId=abc,
		// status=SUCCESS" gives "abc".
		Matcher m = Pattern.compile("fileId=([^,]+),").matcher(refs);
		assertTrue(refs, m.find() && refs.contains("status=SUCCESS"));
		String fileId = m.group(1);

		request = request("/channel", "/file/download");
		request.addParameter("nc_uploaded_file_id", fileId);
		request.addParameter("nc_uploaded_file_name", "hello.txt");
		// Downloading by the id and name from the upload returns the stored content.
		MockHttpServletResponse response = service(request, filter(new FileUploadFilter()));
		assertEquals("hello brariza", text(response));

		request = request("/channel", "/file/delete");
		request.addParameter("nc_uploaded_file_id", fileId);
		json = JSONObject.fromObject(text(service(request, filter(new FileUploadFilter()))));
		assertEquals("OK", json.getJSONObject("dataSet").getJSONObject("message").getString("result"));

		// the command's error on the error page
		request = request("/channel", "/file/download");
		request.addParameter("nc_uploaded_file_id", fileId);
		// No filter this time, and the file was just deleted, so the command fails and the error
		// page shows its exception.
		response = service(request);
		assertEquals("/WEB-INF/jsp/error.jsp", response.getForwardedUrl());
		assertEquals("SKFS5013", ((IMessageCoded) request.getAttribute("brariza.bizlogic.exception")).getMessageId());

		// the older route: IFileUploadManager stores both files of the request and SKF_UPLOAD keeps a record of each
		request = multipart("/upload", "/create", new String[] { "j_file", "old.txt", "old route", "j_file", "two.txt", "second file" },
				"program_id", "P01", "doc_id", "D01");
		json = JSONObject.fromObject(text(service(request)));
		assertEquals("OK", json.getJSONObject("dataSet").getJSONObject("message").getString("result"));
		request = request("/upload", "/info");
		request.addParameter("program_id", "P01");
		request.addParameter("doc_id", "D01");
		String info = text(service(request));
		assertTrue(info, info.contains("old.txt") && info.contains("two.txt") && info.contains("nc_attached_fileDs"));

		// DownloadTag lists the same records on a page, and each link downloads its file through the form front controller
		DownloadTag tag = new DownloadTag();
		// A page context over the last info request; its response collects what the tag writes.
		MockPageContext page = new MockPageContext(servletContext, request);
		tag.setPageContext(page);
		tag.setProgramId("P01");
		tag.setDocId("D01");
		tag.doEndTag();
		String list = ((MockHttpServletResponse) page.getResponse()).getContentAsString();
		assertTrue(list, list.startsWith("<ul class=\"download\"><li>"));
		// Captures each link's file id, file name and size in bytes. The name part matches no
		// spaces.
		Matcher link = Pattern.compile("<a href=\"/filedownload.cmd\\?fileId=([^\"]+)\">([^ ]+) \\((\\d+) Bytes\\)</a>").matcher(list);
		Map<String, String> downloaded = new HashMap<String, String>();
		while (link.find()) {
			response = new MockHttpServletResponse();
			RegistryStarter.send(response, "/filedownload.cmd", "fileId", link.group(1));
			downloaded.put(link.group(2), response.getContentAsString() + " (" + link.group(3) + ")");
		}
		// The TreeMap sorts by file name, so the comparison does not depend on link order. "old
		// route" is 9 bytes and "second file" 11.
		assertEquals("{old.txt=old route (9), two.txt=second file (11)}", new TreeMap<String, String>(downloaded).toString());
		// groupId URL gives the link of the first file alone
		page = new MockPageContext(servletContext, request);
		tag.setPageContext(page);
		tag.setGroupId("URL");
		tag.doEndTag();
		String url = ((MockHttpServletResponse) page.getResponse()).getContentAsString();
		// The output is the bare URL with no markup.
		assertTrue(url, url.matches("/filedownload.cmd\\?fileId=[^/<]+"));
		// an unknown id shows the error page with its message
		response = new MockHttpServletResponse();
		request = RegistryStarter.send(response, "/filedownload.cmd", "fileId", "F404");
		assertEquals("/WEB-INF/jsp/error.jsp", response.getForwardedUrl());
		IResultMessage message = RegistryStarter.resultMessage(request);
		assertEquals("SKFS5013 [F404]", message.getMessageId() + " " + Arrays.toString(message.getMessageParams()));

		// an update deletes the files named in J_FILE_DELETE
		String oldId = JSONObject.fromObject(info).getJSONObject("dataSet").getJSONArray("recordSet").getJSONObject(0).getJSONArray("record")
				.getJSONObject(0).getString("FILE_ID");
		request = request("/upload", "/update");
		request.addParameter("program_id", "P01");
		request.addParameter("doc_id", "D01");
		request.addParameter("J_FILE_DELETE", oldId);
		// The update's own reply is not checked; the next info request shows its effect.
		service(request);
		request = request("/upload", "/info");
		request.addParameter("program_id", "P01");
		request.addParameter("doc_id", "D01");
		assertTrue(!text(service(request)).contains(oldId));
	}

	@Test
	public void builtInCommands() throws Exception {
		// async request: the request goes to the JMS queue and its history to SKF_ASYNC_REQUEST
		MockHttpServletRequest request = request("/channel", "/async");
		request.addParameter("nc_trId", "ECHO0001");
		request.addParameter("a", "1");
		JSONObject json = JSONObject.fromObject(text(service(request)));
		assertEquals("SKFI1004", json.getJSONObject("dataSet").getJSONObject("message").getString("messageId"));
		// The registry's connection factory, looked up under its component id rather than the JNDI
		// entry bound in start.
		Connection connection = ((ConnectionFactory) ComponentRegistry.lookup("jmsConnectionFactory")).createConnection();
		try {
			connection.start();
			Session session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
			// Waits up to 5 seconds. If nothing arrives, receive returns null and the next line
			// fails.
			ObjectMessage message = (ObjectMessage) session.createConsumer(new ActiveMQQueue("brariza.async.request")).receive(5000);
			// The message body is an array holding the request's data set and then its online
			// context.
			Object[] sent = (Object[]) message.getObject();
			assertEquals("1", ((IDataSet) sent[0]).getField("a"));
			assertEquals("ECHO0001", ((IOnlineContext) sent[1]).getTransaction().getTxId());
		} finally {
			// Closed in finally, so the connection is released even when an assertion fails.
			connection.close();
		}
		// Exactly one history row is expected for ECHO0001 with process status '01'.
		assertEquals(1, new JdbcTemplate((DataSource) ComponentRegistry.lookup("nc.db.DataSource")).queryForInt(
				"SELECT COUNT(*) FROM SKF_ASYNC_REQUEST WHERE TX_TRANSACTION_ID = 'ECHO0001' AND PROCESS_STATUS_XD = '01'"));

		// CSV stream of a component's SQL
		request = request("/channel", "/csv");
		// The component, the SQL to run on it and the name the rows get as a dataset in the CSV.
		request.addParameter("nc_componentId", "framework.core.biz.ExampleSlsBean");
		request.addParameter("nc_sqlId", "getEchoTimes");
		request.addParameter("nc_datasetName", "echo");
		String csv = text(service(request));
		assertTrue(csv, csv.startsWith("CSV:UTF-8\nDataset:echo\n"));
		// a value with a comma or a line break stays one column of one row
		MockHttpServletResponse csvResponse = new MockHttpServletResponse();
		Map<String, Object> row = new LinkedHashMap<String, Object>();
		row.put("A", "x,y");
		row.put("B", "1\n2");
		// The row handler is built directly, so its quoting can be checked on one hand-made row.
		new CsvStreamingRowHandler(csvResponse, "UTF-8", "echo", 0).handleRow(row);
		// The reply has the header lines, then one column line typing both as STRING(255), then
		// one row. Its values are quoted, so the comma and the line break stay inside them.
		assertEquals("CSV:UTF-8\nDataset:echo\nA:STRING(255),B:STRING(255)\n\"x,y\",\"1\n2\"\n", csvResponse.getContentAsString());

		// behind: the method named by m runs once, then the view of its result
		request = request("/channel", "/behind");
		request.addParameter("m", "onLoad");
		json = JSONObject.fromObject(text(service(request)));
		assertEquals("SKFS4058", json.getJSONObject("dataSet").getJSONObject("message").getString("messageId"));
		// Set by the method the request named, and checked to be TRUE.
		assertEquals(Boolean.TRUE, request.getAttribute("processed-once"));
		request = request("/channel", "/behind");
		request.addParameter("m", "noSuchMethod");
		json = JSONObject.fromObject(text(service(request)));
		// A method that does not exist still gets a JSON reply, with its own message id.
		assertEquals("SKFS4031", json.getJSONObject("dataSet").getJSONObject("message").getString("messageId"));

		// BehindController as BehindTag calls it: a command class with its views
		request = request("/channel", "/behindPage");
		// The request context comes from the web request handler, found through the shared servlet
		// context.
		IRequestContext requestCtx = ((IRequestHandler) BaseUtils.lookupWebComponent("nc.channel.IWebRequestHandler", servletContext))
				.getRequestContext(request, new MockHttpServletResponse());
		Map<String, String> views = new HashMap<String, String>();
		views.put("SUCCESS", "/WEB-INF/jsp/sample/form.jsp");
		((IBehindController) BaseUtils.lookupWebComponent("nc.channel.web.IBehindController", servletContext)).processBehind(
				StdBehindCommand.class, views, requestCtx);
		assertEquals(Boolean.TRUE, request.getAttribute(IBehindController.CHECK_BEHIND_VIEW));

		// a self-registered command answers on its url through the form front controller
		StdWebFrontController form = new StdWebFrontController();
		MockServletConfig config = new MockServletConfig(servletContext, "StdWebFrontController");
		config.addInitParameter("RequestHandlerId", "nc.channel.IWebRequestHandler");
		config.addInitParameter("ApplicationControllerId", "nc.channel.web.IWebApplicationController");
		form.init(config);
		request = new MockHttpServletRequest(servletContext, "POST", "/self.do");
		// The servlet path is the command's own url, which the self-registered command answers on.
		request.setServletPath("/self.do");
		MockHttpServletResponse response = new MockHttpServletResponse();
		form.service(request, response);
		assertEquals("OK", JSONObject.fromObject(text(response)).getJSONObject("dataSet").getJSONObject("message").getString("result"));
	}
}
