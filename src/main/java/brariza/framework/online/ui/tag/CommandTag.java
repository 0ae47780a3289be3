/*
 * Base tag for a command. It holds a name, a default method, key=value configuration, and a map
 * from view names and exception names to views that starts with a "null" view. doEndTag hands the
 * request and response to processRequest and turns any failure into a logged JspException. The
 * base processRequest lets the page continue without acting.
 */
package brariza.framework.online.ui.tag;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTag;
import javax.servlet.jsp.tagext.BodyTagSupport;

import brariza.framework.core.util.BaseUtils;
import brariza.framework.online.channel.core.IView;
import brariza.framework.online.channel.web.HttpNullView;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class CommandTag extends BodyTagSupport implements IViewMapTag, BodyTag
{

	private static final long serialVersionUID = 4667007112960384548L;

    private Log log = LogFactory.getLog(CommandTag.class);
	
    protected String name = null;
    
    protected String defaultMethod = null;
    
    protected Map config = Collections.EMPTY_MAP;

    
	public CommandTag()
	{
		super();
		// Each instance starts with a mutable map already holding the "null" view, replacing the
		// field's empty default.
		viewMap = new HashMap();
		viewMap.put("null", NULL_VIEW);
	}
  
    public void setName(String name)
    {
        this.name = name;
    }
    
    public void setDefaultMethod(String defaultMethod)
    {
        this.defaultMethod = defaultMethod;
    }
    
    /**
     * Parses "a=1,b=2" into {a=1, b=2}. The value is everything after the first '=', so "k=x=y"
     * maps k to "x=y". Each entry must contain '=', or substring throws.
     */
    public void setConfig(String config) {
        this.config = new HashMap();
        Collection list = BaseUtils.asCollectionByComma(config);
        Iterator all = list.iterator();
        while(all.hasNext()) {
            String each = (String)all.next();
            int index = each.indexOf("=");
            this.config.put(each.substring(0, index), each.substring(index+1));
        }        
    }    
        
    public int doEndTag() throws JspException
    {

		try {
			return processRequest((HttpServletRequest) pageContext.getRequest(),
					(HttpServletResponse) pageContext.getResponse());
		} catch (Throwable e) {
			log.error(e.getMessage(), e);
			throw new JspException(e);
		}
    }

    public void addErrorView(String exceptionName, IView view) {
        // Error views and named views share one map, so an exception name and a view name that are
        // equal replace each other.
        if (viewMap == Collections.EMPTY_MAP) {
	        viewMap = new HashMap();
	    }
        viewMap.put(exceptionName, view);
    }
    
	public void addView(String viewName, IView view)
	{
		if(viewMap == Collections.EMPTY_MAP) {
			viewMap = new HashMap();
		}
		viewMap.put(viewName, view);
	}
    
	static IView NULL_VIEW = new HttpNullView("null");
	
    protected Map viewMap = Collections.EMPTY_MAP; 
	
	
    protected int processRequest(
        HttpServletRequest request,
        HttpServletResponse response) throws JspException 
    {
        // The base version does nothing with the request and lets the rest of the page be
        // evaluated.
        return EVAL_PAGE;
    }
}
