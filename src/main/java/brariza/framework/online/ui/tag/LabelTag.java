/*
 * Prints a label text for the tag id in the current locale. A missing label prints as "{id}".
 */
package brariza.framework.online.ui.tag;

import java.util.Locale;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.BodyTagSupport;

import brariza.framework.core.ioc.ComponentRegistry;
import brariza.framework.core.label.ILabel;
import brariza.framework.core.label.ILabelManager;
import brariza.framework.online.channel.util.WebUtils;

/**
 * 레이블 출력을 위한 Tag클래스.
 * <p>
 * 사용법 예<br>
 * &lt;ncl:label id="LABEL_ID" [type="S1" | "S2"]
 * </p>
 * 
 */
public class LabelTag extends BodyTagSupport {
	
	private static final long serialVersionUID = 1L;
	
	/** ioc에 등록된 label manager. */
	protected static ILabelManager lm = (ILabelManager)ComponentRegistry.lookup("nc.core.ILabelManager");
	
	/** 출력되는 레이블 타입. (NAME(기본값), S1, S2) */
	protected String type;

	/**
	 * @param type The type to set.
	 */
	public void setType(String type) {
		this.type = type;
	}

	/**
	 * @see javax.servlet.jsp.tagext.Tag#doEndTag()
	 */
	public int doEndTag() throws JspException {
		JspWriter out = pageContext.getOut();

		try {
			Locale locale = WebUtils.getLocale(pageContext);
			
			// Without a locale, the label is fetched by id alone.
			ILabel label = locale == null ? lm.getLabel(id) : lm.getLabel(id, locale);

			String displaying = null;
			if (label == null) {
				// For id "LABEL_ID" with no label found, the output is "{LABEL_ID}".
				displaying = "{" + id + "}";
			} else {
				// The type is matched case-insensitively, so "s1" selects the first short name. An
				// unrecognized type falls back to the full name.
				if (type == null) {
					displaying = label.getName();
				} else if (type.toUpperCase().equals("S1")) {
					displaying = label.getShortName1();
				} else if (type.toUpperCase().equals("S2")) {
					displaying = label.getShortName2();
				} else {
					displaying = label.getName();
				}
			}

			out.print(displaying);
		} catch(Exception e) {
			// The stack trace is printed before the exception is wrapped for the JSP container.
			e.printStackTrace();
			throw new JspException(e);
		}

		return EVAL_PAGE;
	}
	
}
