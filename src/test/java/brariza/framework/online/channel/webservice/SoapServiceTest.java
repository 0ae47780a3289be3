/*
 * Boots the web program once per class through RegistryStarter.startWeb, with a mock JNDI context
 * binding a PojoFacadeBean at the service facade name. AxisServlet and WsdlServlet are initialised
 * on the resulting servlet context. call builds each request with servlet path and path info set
 * separately, giving the split a container would make. soap wraps one operation in a SOAP 1.1
 * envelope that carries a requestContext. Responses are parsed namespace-aware and searched with
 * wildcard-namespace lookups. stop destroys both servlets before stopping the web program.
 */
package brariza.framework.online.channel.webservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;

import javax.servlet.http.HttpServlet;
import javax.xml.parsers.DocumentBuilderFactory;

import brariza.framework.core.service.facade.pojo.PojoFacadeBean;
import brariza.framework.integration.app.RegistryStarter;

import org.apache.axis.transport.http.AxisServlet;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.mock.jndi.SimpleNamingContextBuilder;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockServletConfig;
import org.springframework.mock.web.MockServletContext;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Starts the program as web.xml does and calls the SOAP service through AxisServlet (/services/*) and the WSDL
 * through WsdlServlet (/wsdl/*).
 */
public class SoapServiceTest {

	/**
	 * The namespace of the sample component's operations. The same value is expected as the
	 * response element's namespace and as the WSDL targetNamespace.
	 */
	private static final String SAMPLE_NS = "componentNs:sample.biz.core.framework.brariza/framework.core.biz.ExampleSlsBean";

	private static MockServletContext servletContext;
	/**
	 * Both servlets are created at class load and shared by all tests; start must initialise them
	 * before any call uses them.
	 */
	private static AxisServlet axisServlet = new AxisServlet();
	private static WsdlServlet wsdlServlet = new WsdlServlet();

	@BeforeClass
	public static void start() throws Exception {
		// Bound before startWeb so the naming context is already active when the program starts.
		// The builder installs itself as the JVM's InitialContext factory.
		SimpleNamingContextBuilder.emptyActivatedContextBuilder().bind("java:comp/env/ejb/brariza/ServiceFacade", new PojoFacadeBean());
		servletContext = RegistryStarter.startWeb();
		axisServlet.init(new MockServletConfig(servletContext, "AxisServlet"));
		wsdlServlet.init(new MockServletConfig(servletContext, "WsdlServlet"));
	}

	@AfterClass
	public static void stop() {
		axisServlet.destroy();
		wsdlServlet.destroy();
		RegistryStarter.stopWeb();
		// the JNDI builder stays active: the first one activated serves every later InitialContext in this JVM
	}

	private static MockHttpServletResponse call(HttpServlet servlet, String method, String servletPath, String pathInfo, String content)
			throws Exception {
		MockHttpServletRequest request = new MockHttpServletRequest(servletContext, method, servletPath + pathInfo);
		request.setServletPath(servletPath);
		request.setPathInfo(pathInfo);
		// A null content means a bodiless request such as the WSDL GETs. Otherwise the UTF-8 XML
		// body goes with a text/xml type and an empty quoted SOAPAction header.
		if (content != null) {
			request.setContentType("text/xml; charset=UTF-8");
			request.addHeader("SOAPAction", "\"\"");
			request.setContent(content.getBytes("UTF-8"));
		}
		MockHttpServletResponse response = new MockHttpServletResponse();
		servlet.service(request, response);
		return response;
	}

	private static MockHttpServletResponse soap(String service, String namespace, String operation) throws Exception {
		// The operation element is in the component's namespace, with an empty
		// <operation>Parameter child and a requestContext carrying userId and localeXd.
		return call(axisServlet, "POST", "/services", "/" + service, "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\">\n"
				+ "<soapenv:Body>\n <c:" + operation + " xmlns:c=\"" + namespace + "\">\n  <c:" + operation + "Parameter/>\n"
				+ "  <c:requestContext><userId>admin</userId><localeXd>ko_KR</localeXd></c:requestContext>\n </c:" + operation + ">\n"
				+ "</soapenv:Body>\n</soapenv:Envelope>");
	}

	private static Document parse(MockHttpServletResponse response) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		return factory.newDocumentBuilder().parse(new ByteArrayInputStream(response.getContentAsByteArray()));
	}

	/**
	 * Uses a wildcard namespace so elements are found whether or not the response qualifies them.
	 * index picks among same-named descendants; a missing one makes item return null and
	 * getTextContent throw NullPointerException.
	 */
	private static String text(Element parent, String localName, int index) {
		return parent.getElementsByTagNameNS("*", localName).item(index).getTextContent();
	}

	@Test
	public void sampleTransactionReturnsTheResponseBuiltByTheView() throws Exception {
		MockHttpServletResponse response = soap("WsFrontController", SAMPLE_NS, "echo");
		assertEquals(200, response.getStatus());
		Element body = (Element) parse(response).getElementsByTagNameNS("http://schemas.xmlsoap.org/soap/envelope/", "Body").item(0);
		// getFirstChild expects the Body's first node to be the element itself, with no whitespace
		// text before it.
		Element echoResponse = (Element) body.getFirstChild();
		assertEquals("echoResponse", echoResponse.getLocalName());
		assertEquals(SAMPLE_NS, echoResponse.getNamespaceURI());
		// There are two messages elements; the second one's MESSAGEID is checked, hence index 1.
		assertEquals(2, echoResponse.getElementsByTagNameNS("*", "messages").getLength());
		assertEquals("messageId_02", text(echoResponse, "MESSAGEID", 1));
		assertEquals("OK", text(echoResponse, "result", 0));
		assertEquals("SKFI0001", text(echoResponse, "messageId", 0));
		assertEquals("메시지 목록을 조회했습니다.", text(echoResponse, "messageName", 0));

		// the sample Axis service leaves the response envelope empty
		response = soap("DummyService", "urn:dummy", "process");
		assertEquals(200, response.getStatus());
		// An empty Body has zero child nodes, not even whitespace text.
		assertEquals(0, parse(response).getElementsByTagNameNS("http://schemas.xmlsoap.org/soap/envelope/", "Body").item(0).getChildNodes().getLength());
	}

	@Test
	public void unknownComponentOrMethodGivesAFault() throws Exception {
		// Both an unknown component namespace and an unknown operation on the known component must
		// give HTTP 500 with a SOAP Fault.
		for (MockHttpServletResponse response : new MockHttpServletResponse[] { soap("WsFrontController", "componentNs:x/NoSuchComponent", "echo"),
				soap("WsFrontController", SAMPLE_NS, "nope") }) {
			assertEquals(500, response.getStatus());
			Element fault = (Element) parse(response).getElementsByTagNameNS("http://schemas.xmlsoap.org/soap/envelope/", "Fault").item(0);
			// Only the end of faultstring is fixed; the text before it is not checked.
			assertTrue(text(fault, "faultstring", 0).endsWith("Request Data is invalid."));
		}
	}

	@Test
	public void wsdlServletListsTheComponentsAndGivesTheirWsdl() throws Exception {
		// With empty path info the servlet answers with an HTML index linking to
		// /wsdl/<component>.
		MockHttpServletResponse response = call(wsdlServlet, "GET", "/wsdl", "", null);
		assertTrue(response.getContentAsString().contains("<a href=\"/wsdl/framework.core.biz.ExampleSlsBean\">"));

		Element wsdl = parse(call(wsdlServlet, "GET", "/wsdl", "/framework.core.biz.ExampleSlsBean", null)).getDocumentElement();
		assertEquals(SAMPLE_NS, wsdl.getAttribute("targetNamespace"));
		assertEquals("echo", ((Element) wsdl.getElementsByTagNameNS("*", "operation").item(0)).getAttribute("name"));
		// The host and port come from the mock request's defaults, localhost and 80.
		assertEquals("http://localhost:80/services/WsFrontController",
				((Element) wsdl.getElementsByTagNameNS("http://schemas.xmlsoap.org/wsdl/soap/", "address").item(0)).getAttribute("location"));

		// the common types it imports
		response = call(wsdlServlet, "GET", "/wsdl", "/CommonTypes.xsd", null);
		assertEquals("urn:types.common", parse(response).getDocumentElement().getAttribute("targetNamespace"));
		// The .xsd is served as content, while the .wsdl is forwarded to a static file under
		// /ext/schema. An unknown component forwards to the 404 page.
		assertEquals("/ext/schema/CommonTypes.wsdl", call(wsdlServlet, "GET", "/wsdl", "/CommonTypes.wsdl", null).getForwardedUrl());
		assertEquals("/Error404.jsp", call(wsdlServlet, "GET", "/wsdl", "/NoSuchComponent", null).getForwardedUrl());
	}
}
