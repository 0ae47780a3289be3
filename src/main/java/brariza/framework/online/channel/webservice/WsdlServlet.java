/*
 * Serves web service descriptions for the path after the servlet mapping. An empty path lists, as
 * HTML, a link for each component that has at least one webservice-open method; the common XSD
 * path streams a classpath resource; the common WSDL path is forwarded to a static file; any other
 * path is treated as a component id and answered with its generated WSDL, with the service URL
 * filled in from the request. init resolves the WSDL manager, naming rule, metadata registry and
 * log that service relies on, and destroy clears them.
 */
package brariza.framework.online.channel.webservice;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.util.Iterator;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import brariza.framework.core.component.IBizComponentMetaDataRegistry;
import brariza.framework.core.component.IComponentMetaData;
import brariza.framework.core.component.IMethodMetaData;
import brariza.framework.core.ioc.ComponentRegistry;
import brariza.framework.core.log.LogManager;
import brariza.framework.core.util.BaseUtils;
import brariza.framework.online.channel.util.WebUtils;

import org.apache.commons.logging.Log;

/**
 * 요청 경로에 대해 WSDL을 generate하여 웹클라이언트에서
 * WSDL을 다운로드될 수 있게 한다.
 */
public class WsdlServlet extends HttpServlet {
    private static final long serialVersionUID = -3682358695788559818L;

    /**
     * Looked up from the web application context in init; the naming rule is taken from it.
     */
    private IWsdlManager wsdlManager = null;

    private IWsdlNamingRule namingRule = null;

    private IBizComponentMetaDataRegistry compRegistry = null;

    /**
     * Used only to write the context and servlet path at debug level when listing services.
     */
    private Log log = null;

    @Override
    public void init() throws ServletException {
        // All lookups happen once here; service assumes every field is set.
        super.init();

        wsdlManager = (IWsdlManager) BaseUtils.lookupWebComponent("nc.channel.webservice.IWsdlManager", getServletContext());

        namingRule = wsdlManager.getWsdlNamingRule();

        compRegistry = (IBizComponentMetaDataRegistry) ComponentRegistry.lookup("nc.core.IBizComponentMetaDataRegistry");

        log = LogManager.getFwkLog();
    }

    @Override
    public void destroy() {
        // References are released before super.destroy(); service must not run after this.
        this.namingRule = null;
        this.wsdlManager = null;
        this.compRegistry = null;
        this.log = null;

        super.destroy();
    }

    /**
     * Overriding service handles every HTTP method the same way.
     */
    public void service(ServletRequest request, ServletResponse response) throws ServletException, IOException {
        HttpServletRequest httpRequest = (HttpServletRequest) request;
        HttpServletResponse httpResponse = (HttpServletResponse) response;

        String requestPath = WebUtils.getServletPath(httpRequest);

        requestPath = httpRequest.getPathInfo();

        // Missing path info becomes the empty string, which selects the listing; a leading slash
        // is removed, so "/x" becomes "x".
        if (requestPath == null)
            requestPath = "";
        else if (requestPath.startsWith("/"))
            requestPath = requestPath.substring(1);

        if (requestPath.equals("")) {
            List metaList = compRegistry.getAllComponentMetaData();

            if (log.isDebugEnabled())
                log.debug(httpRequest.getContextPath() + httpRequest.getServletPath());

            PrintWriter out = httpResponse.getWriter();

            out.println("<html><body><h1>BRARIZA WebService List</h1>");

            String absServletPath = getServletAbsoutePath(httpRequest);

            IComponentMetaData metaData;
            IMethodMetaData method;

            for (Iterator iterator = metaList.iterator(); iterator.hasNext();) {
                metaData = (IComponentMetaData) iterator.next();

                // The inner loop stops at the first open method, so each component is linked at
                // most once.
                for (Iterator methods = metaData.getMethodMetaDataMap().values().iterator(); methods.hasNext();) {
                    method = (IMethodMetaData) methods.next();

                    if (method.isWebserviceOpen()) {
                        writeWsdlLink(metaData, absServletPath, out);

                        break;
                    }
                }
            }

            out.println("</body></html>");
            out.flush();
        } else if (requestPath.equals(namingRule.getCommonXsdLocation())) {
            // The XSD is read from config/webservice/ on the class path and copied to the output
            // in 1024-byte chunks until read returns no more bytes.
            InputStream is = getClass().getClassLoader().getResourceAsStream("config/webservice/" + namingRule.getCommonXsdLocation());

            httpResponse.setContentType("text/xml");

            try {
                byte[] buf = new byte[1024];
                int readCount = is.read(buf);

                while (readCount > 0) {
                    httpResponse.getOutputStream().write(buf, 0, readCount);
                    readCount = is.read(buf);
                }
            } finally {
                if (is != null)
                    is.close();
            }
        } else if (requestPath.equals(namingRule.getCommonWsdlLocation())) {
            // The common WSDL is forwarded to a static file under /ext/schema/ rather than
            // generated.
            httpRequest.getRequestDispatcher("/ext/schema/" + namingRule.getCommonWsdlLocation()).forward(request, response);
        } else {
            IComponentMetaData metaData = compRegistry.getComponentMetaData(requestPath);

            // An unknown component or one without any webservice-open method is forwarded to
            // /Error404.jsp.
            if (metaData != null && hasWebserviceMethod(metaData)) {
                httpResponse.setContentType("text/xml");

                // The WSDL text holds a ${service-url} placeholder, filled with the service URL
                // pattern after its own placeholders are replaced; e.g. the pattern
                // "${server}:${port}${contextPath}" for server host1, port 8080 and context "/app"
                // gives "host1:8080/app".
                StringBuffer wsdl = new StringBuffer(wsdlManager.getWsdl(requestPath));

                StringBuffer serviceUrl = new StringBuffer(wsdlManager.getServiceUrlPattern());

                replaceFirst(serviceUrl, "${server}", httpRequest.getServerName());
                replaceFirst(serviceUrl, "${port}", String.valueOf(httpRequest.getServerPort()));

                String contextPath = httpRequest.getContextPath();

                // A context path of "/" is treated as empty so the service URL gets no doubled
                // slash.
                if (contextPath.equals("/"))
                    contextPath = "";

                replaceFirst(serviceUrl, "${contextPath}", contextPath);

                replaceFirst(wsdl, "${service-url}", serviceUrl.toString());

                PrintWriter out = httpResponse.getWriter();

                out.println(wsdl);
                out.flush();
            } else {
                httpRequest.getRequestDispatcher("/Error404.jsp").forward(request, response);
            }
        }
    }

    /**
     * Returns true at the first webservice-open method and false when the component has none,
     * including when it has no methods.
     */
    private boolean hasWebserviceMethod(IComponentMetaData metaData) {
        boolean hasWebserviceMethod = false;
        IMethodMetaData method;

        for (Iterator methods = metaData.getMethodMetaDataMap().values().iterator(); methods.hasNext();) {
            method = (IMethodMetaData) methods.next();

            if (method.isWebserviceOpen()) {
                hasWebserviceMethod = true;

                break;
            }
        }

        return hasWebserviceMethod;
    }

    private void writeWsdlLink(IComponentMetaData metaData, String absServletPath, PrintWriter out) throws IOException {
        // The link target is the servlet path plus "/" plus the fully qualified id, so following
        // it re-enters service with that id as path info.
        out.print("<p><li><a href=\"" + absServletPath + "/" + metaData.getFqId() + "\">");

        out.println(metaData.getFqId());

        out.println("</a></li></p>");
    }

    /**
     * Returns the absolute path of this servlet: the context path followed by
     * the servlet path, or only the servlet path when the context path is "/".
     */
    private String getServletAbsoutePath(HttpServletRequest request) {
        // For example, context "/app" and servlet path "/wsdl" give "/app/wsdl".
        String absPath = request.getContextPath();

        String servletPath = request.getServletPath();

        if (absPath.equals("/"))
            absPath = servletPath;
        else
            absPath = absPath + servletPath;

        return absPath;
    }

    /**
     * Only the first occurrence is replaced; when the pattern is absent the buffer is left
     * unchanged.
     */
    private void replaceFirst(StringBuffer buffer, String pattern, String replacement) {
        int idx = buffer.indexOf(pattern);

        if (idx >= 0)
            buffer.replace(idx, idx + pattern.length(), replacement);
    }
}
