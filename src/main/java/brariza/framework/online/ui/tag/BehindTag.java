/*
 * Runs a page-behind controller when the tag closes, so controller work happens before the rest of
 * the JSP renders. doEndTag checks the attributes and refuses to run twice for one servlet path in
 * a request or twice in one page. It then builds a request context through the web request handler
 * and hands it to the behind controller. With a bean class, the controller also gets the views
 * gathered through addViewTag; with an id set, it gets the context alone. A request attribute set
 * during that processing can stop the page.
 */
package brariza.framework.online.ui.tag;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;

import brariza.framework.core.exception.BaseRuntimeException;
import brariza.framework.core.exception.FwkRuntimeException;
import brariza.framework.core.log.LogManager;
import brariza.framework.core.util.BaseUtils;
import brariza.framework.core.util.StringUtils;
import brariza.framework.online.channel.core.IRequestContext;
import brariza.framework.online.channel.handler.IRequestHandler;
import brariza.framework.online.channel.web.IBehindController;

import org.apache.commons.logging.Log;
import org.springframework.util.ClassUtils;

public class BehindTag extends BodyTagSupport 
{
    /**
     * Appended to the servlet path to form a request attribute that marks the path as already
     * processed in this request.
     */
    private static final String CHECK_PRE_BEHIND = "nc_CheckPreBehind";
    /**
     * Page-scoped marker that records a behind tag has already run in this page context.
     */
    private static final String BEHIND_FLAG = "nc_behind_flag";
    
    private Log logger = LogManager.getFwkLog();
	
	private static final long serialVersionUID = -3504283301007292721L;
	
    protected String klass=null;
    
    protected String defaultTrId=null;
    	
	public BehindTag()
	{
		super();
	}
  
    public void setBean(String klass)
    {
        this.klass = klass;
    }
    
    public void setDefaultTrId(String defaultTrId)
    {
        this.defaultTrId = defaultTrId;
    }
    
    /**
     * Maps each added view tag's id to its page. It stays null until the first addViewTag call and
     * is passed to the controller as is, so the controller can receive null.
     */
    private Map viewTags = null; 
    
    public int doStartTag() throws JspException
    {
        // Clears views from an earlier use of this handler instance, so only the view tags of the
        // current body reach the controller.
        viewTags = null;
        return super.doStartTag();
    }
    
    public int doEndTag() throws JspException
    {
    	// Exactly one of the inherited id attribute and the bean class name must be present.
    	if((id==null && klass==null) || (id!=null && klass!=null)) {
    		throw new FwkRuntimeException("Either id or bean (but not both) should be set.");
    	}

        ServletContext servletContext = pageContext.getServletContext();
		HttpServletRequest request = (HttpServletRequest) pageContext.getRequest();
		HttpServletResponse response = (HttpServletResponse) pageContext.getResponse();
        
		String requestedPath = request.getServletPath();
		// A TRUE value means this servlet path already ran a behind tag during this request, for
		// example after a forward back to the same JSP.
		Boolean checkPreMVC = (Boolean)request.getAttribute(requestedPath+CHECK_PRE_BEHIND);
		if (checkPreMVC!=null && checkPreMVC.booleanValue())
		{
		    throw new BaseRuntimeException("JSP Loop!");
		}
		request.setAttribute(requestedPath+CHECK_PRE_BEHIND, Boolean.TRUE);
		
		if (pageContext.getAttribute(BEHIND_FLAG)!=null)
		{
		    throw new BaseRuntimeException("Behind tag should be used only one time in the same page context.");
		}
		pageContext.setAttribute(BEHIND_FLAG, Boolean.TRUE);

		if(logger.isDebugEnabled()) {
	    	StringBuffer sb = new StringBuffer("JSP '" + requestedPath + "' meets behind");
	    	if(id != null) {
	    		sb.append(" with id = " + id);
	    	} else {
	    	    sb.append(" with class = " + klass);
	    	}
		
	    	logger.debug(sb.toString());

		}

 
		IRequestHandler webRquestHandler = (IRequestHandler)BaseUtils.lookupWebComponent("nc.channel.IWebRequestHandler",servletContext);
        String txId = request.getParameter("nc_trId");
        // Falls back to the configured transaction id only when the parameter is absent or empty.
        // It is set before getRequestContext runs, so the attribute is already in the request when
        // the context is built.
        if(StringUtils.isEmpty(txId)) {
            request.setAttribute("nc_trId",defaultTrId);
        }
        IRequestContext context = webRquestHandler.getRequestContext(request,response);        
        logger.info("#####\n\n"+context.getCommandId()+"\n\n####");
        IBehindController controller = (IBehindController)BaseUtils.lookupWebComponent("nc.channel.web.IBehindController",servletContext);
        // With no id, the bean class name is resolved through the thread's context class loader
        // and passed along with the collected views.
        if(id==null) {
        	controller.processBehind(
        	    ClassUtils.resolveClassName(this.klass,Thread.currentThread().getContextClassLoader()), viewTags, context);
        } else {
        	controller.processBehind(context);
        }

        // Lets the processing behind the page stop the rest of the JSP from being evaluated.
        Boolean checkBehindView = (Boolean)request.getAttribute("nc_CheckBehindView");
		if (checkBehindView!=null && checkBehindView.booleanValue())
		{
		    return SKIP_PAGE;
		}
        return EVAL_PAGE; 
    }
    
    public void addViewTag(BehindViewTag viewTag){
        if(viewTags==null) {
            viewTags = new HashMap();
        }
        // A later view tag with the same id replaces the earlier page.
        viewTags.put(viewTag.getId(), viewTag.getPage());           
    }
}
