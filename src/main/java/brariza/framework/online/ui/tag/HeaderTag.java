/*
 * Opens a templated page. doStartTag publishes the parsed config map as nc_behind_config before
 * the body runs. doEndTag stores the body, title, onload and onunload handlers and the nc_isHeader
 * flag as request attributes. It then includes the template named on the tag or the one chosen by
 * the template manager. When the request carries nc_skip, nothing is included and the rest of the
 * page is skipped.
 */
package brariza.framework.online.ui.tag;

import java.io.IOException;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.BodyContent;
import javax.servlet.jsp.tagext.BodyTagSupport;

import brariza.framework.core.util.BaseUtils;
import brariza.framework.online.ui.template.ITemplateManager;

import org.apache.commons.lang.StringUtils;

/**
 * 페이지 최상단에 위치해야 하는 태그.
 * 
 */
public class HeaderTag extends BodyTagSupport {

	private static final long serialVersionUID = -4803876215836155251L;

	private static final String SKIP_THIS = "nc_skip";

	protected ITemplateManager tm;

	/**
	 * The empty default means doStartTag always publishes a map, even when no config attribute is
	 * given.
	 */
	protected Map config = Collections.EMPTY_MAP;

	protected String template;
	
	protected String title;
	
	protected String onload;
	
	protected String onunload;

	public void setTemplate(String template) {
		this.template = template;
	}

	public void setTitle(String title) {
		this.title = title;
	}	

	public void setOnload(String onload) {
		this.onload = onload;
	}

	public void setOnunload(String onunload) {
		this.onunload = onunload;
	}
	
	/**
	 * Each item from the comma-separated attribute is split at its first '=', for example
	 * "width=100" becomes key "width" with value "100".
	 */
	public void setConfig(String config) {
		this.config = new HashMap();
		
		Collection list = BaseUtils.asCollectionByComma(config);
		Iterator all = list.iterator();
		while(all.hasNext()) {
			String each = (String) all.next();
			int index = each.indexOf("=");
			this.config.put(each.substring(0, index), each.substring(index+1));
		}
	}	

	public int doStartTag() throws JspException {
		pageContext.setAttribute("nc_behind_config", config, PageContext.REQUEST_SCOPE);
		
		return super.doStartTag();
	}
	
	/**
	 * header를 포함하는 태그를 처리하는 부분.
	 * 
	 * @see javax.servlet.jsp.tagext.Tag#doEndTag()
	 */
	public int doEndTag() throws JspException {
		// Any non-null nc_skip request attribute stops the header before anything is stored or
		// included.
		if (pageContext.getAttribute(SKIP_THIS,
				PageContext.REQUEST_SCOPE) != null) {
			return SKIP_PAGE;
		}
		
		BodyContent content = getBodyContent();

		if (content != null) {
			String headerBody = content.getString();
			
			if(StringUtils.isNotEmpty(headerBody)) {
				pageContext.setAttribute("nc_headerBody", headerBody, PageContext.REQUEST_SCOPE);
			}
		}
		pageContext.setAttribute("nc_isHeader", Boolean.TRUE, PageContext.REQUEST_SCOPE);
		
		// Title and handlers are set only when given, so values already in the request remain
		// otherwise.
		if(title != null) {
			pageContext.setAttribute("nc_title", title, PageContext.REQUEST_SCOPE);
		}
		
		if(onload != null) {
			pageContext.setAttribute("nc_onload", onload, PageContext.REQUEST_SCOPE);
		}
		
		if(onunload != null) {
			pageContext.setAttribute("nc_onunload", onunload, PageContext.REQUEST_SCOPE);
		}

		try {
			// An explicit template attribute takes precedence over the template manager.
			if (template != null) {
				pageContext.include(template);
			} else {
				pageContext.include(getTemplateManager().getTemplate(pageContext));
			}
		} catch (ServletException e) {
			throw new JspException(e);
		} catch (IOException e) {
			throw new JspException(e);
		}
		
		return EVAL_PAGE;
	}
	
	protected ITemplateManager getTemplateManager() {
		if(tm == null) {
			tm = (ITemplateManager) BaseUtils.lookupWebComponent("nc.channel.web.ITemplateManager", pageContext.getServletContext());
		}
		
		return tm;
	}
}
