/*
 * Renders pagination markup for an IPagination by handing it to an IPaginationManager taken from
 * the web application context. The value and params attributes may be JSTL EL expressions, which
 * are evaluated through a reflective call to the standard taglib's ExpressionUtil.evalNotNull. In
 * doEndTag the pagination, type, context path, function name, params, size and page locale go to
 * the manager, and its result is printed. Nothing is printed when no pagination is set or its
 * total record count is zero or less.
 */
package brariza.framework.online.ui.tag;

import java.lang.reflect.Method;
import java.util.Locale;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.Tag;
import javax.servlet.jsp.tagext.TagSupport;

import brariza.framework.core.ServiceConstants;
import brariza.framework.core.data.IPagination;
import brariza.framework.core.util.BaseUtils;
import brariza.framework.online.channel.util.WebUtils;
import brariza.framework.online.ui.pagination.IPaginationManager;

import org.springframework.util.ClassUtils;
import org.springframework.util.ReflectionUtils;

public class PaginationTag extends TagSupport {
    private static final long serialVersionUID = 1L;
    /**
     * A static cache shared by all instances and filled on first use by getPaginationManager. It
     * needs pageContext, so it can only be filled once the page context is set.
     */
    protected static IPaginationManager pm = null;
    private IPagination pagination;
    private String paginationType;
    private String method;
    private String params;
    private int pageCountPerPagination;

    private IPaginationManager getPaginationManager() {
        if (pm == null)
            pm = (IPaginationManager) BaseUtils.lookupWebComponent(ServiceConstants.CH_WEB_PAGINATION, pageContext.getServletContext());
        return pm;
    }

    /**
     * Accepts an IPagination directly, or a String expression that must evaluate to a non-null
     * IPagination. Any other type, including null, fails with a JspException.
     */
    public void setValue(Object value) throws JspException {
        if (value instanceof IPagination) {
            this.pagination = (IPagination) value;
        } else if (value instanceof String) {
            pagination = (IPagination) evalNotNullForExpression("pagination", "value", (String) value, IPagination.class, this);
        } else {
            throw new JspException("Tag pagination needs IPagination class as a value attribute");
        }
    }

    public void setType(String paginationType) {
        this.paginationType = paginationType;
    }

    public void setFunction(String function) {
        method = function;
    }

    /**
     * Evaluation errors are unwrapped to their root cause before being rethrown as a JspException.
     */
    public void setParams(String params) throws JspException {
        try {
            this.params = (String) evalNotNullForExpression("pagination", "params", params, String.class, this);
        } catch (Exception e) {
            throw new JspException(BaseUtils.getRootCause(e));
        }
    }

    /**
     * Passed to the manager unchanged; it stays 0 when the attribute is not given.
     */
    public void setSize(int pageCountPerPagination) {
        this.pageCountPerPagination = pageCountPerPagination;
    }

    public String getType() {
        return paginationType;
    }

    public String getFunction() {
        return method;
    }

    public int getSize() {
        return pageCountPerPagination;
    }

    @Override
    public int doEndTag() throws JspException {
        try {
            Locale locale = WebUtils.getLocale(pageContext);
            // An empty result set produces no output at all, not even an empty pager.
            if (pagination == null || pagination.getTotalRecordCount() <= 0)
                return Tag.EVAL_PAGE;
            JspWriter out = pageContext.getOut();
            String context = WebUtils.getContextPath(pageContext);
            out.print(getPaginationManager().renderPagination(pagination, getType(), context, getFunction(), params, getSize(), locale));
            return Tag.EVAL_PAGE;
        } catch (Exception e) {
            throw new JspException(BaseUtils.getRootCause(e));
        }
    }

    // JSTL의 ExpressionUtil.evalNotNull을 리플렉션으로 호출
    private Object evalNotNullForExpression(String tagName, String attrName, Object value, Class returnType, Tag tag) throws JspException {
        // The JSTL class is resolved on every call through the thread context class loader, so the
        // standard taglib must be visible there.
        Class klazz = ClassUtils.resolveClassName("org.apache.taglibs.standard.tag.el.core.ExpressionUtil", Thread.currentThread()
            .getContextClassLoader());
        Method m = ReflectionUtils.findMethod(klazz, "evalNotNull", new Class[] { String.class, String.class, String.class, Class.class, Tag.class, PageContext.class });
        // evalNotNull is static, so it is invoked with a null target; the value is cast to String
        // because that is the signature being looked up.
        return ReflectionUtils.invokeMethod(m, null, new Object[] { tagName, attrName, (String) value, returnType, tag, this.pageContext });
    }
}
