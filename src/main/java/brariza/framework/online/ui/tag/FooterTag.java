/*
 * Closes a templated page. doEndTag stores the tag body in the request as nc_footerBody and clears
 * the nc_isHeader flag set by the header tag. It then includes either the template given on the
 * tag or one chosen by the template manager, and stops evaluation of the rest of the page.
 */
package brariza.framework.online.ui.tag;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.BodyContent;
import javax.servlet.jsp.tagext.BodyTagSupport;

import brariza.framework.core.util.BaseUtils;
import brariza.framework.online.ui.template.ITemplateManager;

import org.apache.commons.lang.StringUtils;

/**
 * 페이지의 최하단에 위치해야하는 태그.
 * 
 */
public class FooterTag extends BodyTagSupport {

	private static final long serialVersionUID = -7514097543663370724L;

	protected ITemplateManager tm;

	protected String template;

	public void setTemplate(String template) {
		this.template = template;
	}	

	/**
	 * footer태그를 처리하는 부분.
	 * 
	 * @see javax.servlet.jsp.tagext.Tag#doEndTag()
	 */
	public int doEndTag() throws JspException {
		BodyContent content = getBodyContent();

		if (content != null) {
			String footerBody = content.getString();
			
			if(StringUtils.isNotEmpty(footerBody)) {
				pageContext.setAttribute("nc_footerBody", footerBody, PageContext.REQUEST_SCOPE);
			}
		}
		// Removing the flag lets a template included from both tags see nc_isHeader only during
		// the header pass.
		pageContext.removeAttribute("nc_isHeader", PageContext.REQUEST_SCOPE);
		
		try {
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
		
		// SKIP_PAGE means any JSP content after this tag is not evaluated.
		return SKIP_PAGE;
	}
	
	/**
	 * The template manager is looked up from the servlet context on first use and cached in tm.
	 */
	protected ITemplateManager getTemplateManager() {
		if(tm == null) {
			tm = (ITemplateManager) BaseUtils.lookupWebComponent("nc.channel.web.ITemplateManager", pageContext.getServletContext());
		}
		
		return tm;
	}
}
