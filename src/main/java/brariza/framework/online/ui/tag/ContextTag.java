/*
 * Writes the web application's context path into the page where the tag closes, such as "/app", or
 * "" for the root context. It then continues page evaluation.
 */
package brariza.framework.online.ui.tag;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;

public class ContextTag extends BodyTagSupport
{
	private static final long serialVersionUID = -7944668707209589293L;
		
	public int doEndTag() throws JspException
	{
		String context = ((HttpServletRequest)pageContext.getRequest()).getContextPath();
		try {
			pageContext.getOut().print(context);
		} catch (IOException e) {
			throw new JspException(e);
		}

		return super.doEndTag();
	}   

}
