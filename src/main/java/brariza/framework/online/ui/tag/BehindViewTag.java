/*
 * Registers a page for a result id with the nearest enclosing behind tag when this tag ends, so
 * the behind tag already holds its view entries when it ends itself.
 */
package brariza.framework.online.ui.tag;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * behind 태그 안에서 결과 ID(id)에 보여줄 페이지(page)를 등록하는 태그.
 * <p>
 * &lt;ncl:behind bean="..."&gt;&lt;ncl:behindView id="SUCCESS" page="/WEB-INF/jsp/a.jsp"/&gt;&lt;/ncl:behind&gt;
 * </p>
 */
public class BehindViewTag extends TagSupport {

	private static final long serialVersionUID = 1L;

	protected String page;

	public void setPage(String page) {
		this.page = page;
	}

	public String getPage() {
		return page;
	}

	public int doEndTag() throws JspException {
		BehindTag parent = (BehindTag) findAncestorWithClass(this, BehindTag.class);
		// Outside a behind tag there is nothing to register with, so the page fails with a tag
		// exception.
		if (parent == null) {
			throw new JspTagException("behindView tag should be in a behind tag.");
		}
		parent.addViewTag(this);
		return EVAL_PAGE;
	}
}
