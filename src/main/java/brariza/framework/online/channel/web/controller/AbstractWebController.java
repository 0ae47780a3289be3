package brariza.framework.online.channel.web.controller;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import brariza.framework.core.log.AuditManager;
import brariza.framework.core.log.ErrorLogCategory;
import brariza.framework.core.log.LogManager;
import brariza.framework.core.util.StringUtils;

import org.apache.commons.logging.Log;

/**
 * abstract web controller that globally defined common behaviors. <br>
 * controller is used as explicit controller in MVC web access.
 * 
 */
public abstract class AbstractWebController extends HttpServlet {

    /**
     * Defaults to true, so cache-suppressing headers are sent unless the NO-CACHE init parameter
     * turns them off.
     */
    private boolean noCache = true;

    /**
     * Package-visible so subclasses in this package can log through the same framework log.
     */
    Log logger = LogManager.getFwkLog();
    
	/* (non-Javadoc)
	 * @see javax.servlet.GenericServlet#init(javax.servlet.ServletConfig)
	 */
	public void init(ServletConfig config) throws ServletException {
    	super.init(config);
    	String noCacheStr = config.getInitParameter("NO-CACHE");
    	// A missing or empty NO-CACHE keeps the default. Any other value than "true"
    	// (case-insensitive) turns the headers off, because Boolean.valueOf maps everything else
    	// to false.
    	if (StringUtils.isNotEmpty(noCacheStr)) {
    		noCache = Boolean.valueOf(noCacheStr).booleanValue();
    	}
    }
	
    /* (non-Javadoc)
     * @see javax.servlet.http.HttpServlet#doPost(javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
     */
    protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		// GET and POST go through the same processRequest, so subclasses handle both methods
		// alike.
		processRequest(request, response);
    }

    /* (non-Javadoc)
     * @see javax.servlet.http.HttpServlet#doGet(javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
     */
    protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		processRequest(request, response);
    }
    
    /**
     * abstract methdo that request is processed.
     * 
     * @param request
     * @param response
     * @throws ServletException
     * @throws IOException
     */
    protected abstract void processRequest(HttpServletRequest request, HttpServletResponse response) 
    		throws ServletException, IOException;
    
    /**
     * request forwarding to target content page and no response message is included.
     * 
     * @param request
     * @param response
     * @param targetPage
     * @throws ServletException
     * @throws IOException
     */
    protected void forward(HttpServletRequest request, HttpServletResponse response, String targetPage) 
    		throws ServletException, IOException {
    	
    	if (logger.isDebugEnabled()) {
   			logger.debug(">>====================================================");
   			logger.debug("Move to Target Page at AbstractWebController");
   			logger.debug("forward --> " + targetPage);
   			logger.debug("NO-CACHE = " + noCache);
   			logger.debug("<<====================================================");
   		}
    	
    	// Headers must be set before the dispatch, since the target page may commit the response.
    	setResponseHeader(response);
    	
    	try {    	
    		request.getRequestDispatcher(targetPage).forward(request, response);
    	}catch (ServletException se) {
    		// The failure is written to the audit error log with the target and action, then
    		// rethrown so the container still sees it.
    		exceptionCaught("SKFS2101", new String[] { targetPage, "forward" }, se);
    		throw se;
    	}catch (IOException ie) {
    		exceptionCaught("SKFS2101", new String[] { targetPage, "forward" }, ie);
    		throw ie;
    	}
    }
    
    /**
     * include target content page and une response message is displayed by client.
     * 
     * @param request
     * @param response
     * @param targetPage
     * @param message
     * @throws ServletException
     * @throws IOException
     */
    protected void include(HttpServletRequest request, HttpServletResponse response, String targetPage, String message) 
    		throws ServletException, IOException {
    	
    	if (logger.isDebugEnabled()) {
   			logger.debug(">>====================================================");
   			logger.debug("Move to Target Page at AbstractWebController");
   			logger.debug("include --> " + targetPage);
   			logger.debug("Message = " + message);
   			logger.debug("NO-CACHE = " + noCache);
   			logger.debug("<<====================================================");
   		}
    	
    	setResponseHeader(response);

    	// The writer is taken before the include so the alert script is written after the included
    	// page's output. The included page must therefore write through the writer, not the output
    	// stream.
    	PrintWriter out = response.getWriter();
    	
    	try {    		
    		request.getRequestDispatcher(targetPage).include(request, response);
    		
    		if (message != null) {
    			out.println(toJsAlertMessage(message));
    		}
    	}catch (ServletException se) {
    		exceptionCaught("SKFS2101", new String[] { targetPage, "include" }, se);
    		throw se;
    	}catch (IOException ie) {
    		exceptionCaught("SKFS2101", new String[] { targetPage, "include" }, ie);
    		throw ie;
    	}finally {
    		// Closed on success and on failure, so nothing more is written to this response after
    		// include.
    		out.close();
    	}
    }

    /**
     * redirect page to target page.
     * 
     * @param request
     * @param response
     * @param targetPage
     * @throws ServletException 
     * @throws IOException 
     */
    protected void sendRedirect(HttpServletRequest request, HttpServletResponse response, String targetPage) 
    		throws ServletException, IOException {
    	
		String ctxPath = request.getContextPath();
		
		// Only absolute paths get the context path, e.g. "/app" + "/main.jsp" gives
		// "/app/main.jsp". Relative targets are resolved by the container.
		if (targetPage.startsWith("/")) {
			targetPage = ctxPath + targetPage;
		}
    	
    	if (logger.isDebugEnabled()) {
   			logger.debug(">>====================================================");
   			logger.debug("Move to Target Page at AbstractWebController");
   			logger.debug("sendRedirect --> " + targetPage);
   			logger.debug("NO-CACHE = " + noCache);
   			logger.debug("<<====================================================");
   		}
    	
    	// Headers set here also go out on the redirect response.
    	setResponseHeader(response);
        		
    	response.sendRedirect(targetPage);
    }
    
    private void setResponseHeader(HttpServletResponse response) {
    	response.setContentType("text/html;charset=UTF-8");
        if (noCache) {
        	// 브라우저에서 현재페이지를 다시 로드할경우 서버로 데이터를 전송한다 
            response.setHeader("Pragma", "no-cache");
            // 프록시 서버에서 현재페이지를 다시 로드할경우 서버로 데이터를 전송한다.
            response.setHeader("Cache-Control", "no-cache");
            // 이미 만료된 페이지로 표시한다.
            response.setDateHeader("Expires", 0);
        }
    }
    
    private void exceptionCaught(String msgId, String[] msgParams, Exception cause) {
    	// The concrete subclass name is logged as the source, not this class.
    	AuditManager.getErrorLog().log(null, msgId, msgParams, new ErrorLogCategory(4), this.getClass().getName(), cause);
    }
    
    /**
     * The backslash is replaced first; otherwise the backslashes added by the later replacements
     * would be doubled. '<' becomes \x3c, so a "</SCRIPT>" inside the message cannot close the
     * script block.
     */
    private String toJsAlertMessage(String message) {
    	// escape the message so it stays inside the JavaScript string literal
    	String escaped = message.replace("\\", "\\\\").replace("'", "\\'").replace("\"", "\\\"")
    			.replace("\r", "\\r").replace("\n", "\\n").replace("<", "\\x3c");
    	return "<SCRIPT>alert('" + escaped + "');</SCRIPT>";
    }
}
