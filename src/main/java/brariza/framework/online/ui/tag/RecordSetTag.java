/*
 * Exposes a record set from an IDataSet to the page and to nested tags. The data set comes from an
 * EL expression, from a named attribute in any scope, or from the request attribute "nc__rsData",
 * and recordId picks the record set. With iterate on, the body runs once per record: count holds
 * the current index, var holds the current record, and nested RecordTags read it through
 * getRecord. Without iterate, var receives the whole record set and the body is skipped. doEndTag
 * restores the previous value of var and resets the handler's state.
 */
package brariza.framework.online.ui.tag;

import java.lang.reflect.Method;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.Tag;
import javax.servlet.jsp.tagext.TagSupport;

import brariza.framework.core.data.IDataSet;
import brariza.framework.core.data.IRecord;
import brariza.framework.core.data.IRecordSet;

import org.springframework.util.ClassUtils;
import org.springframework.util.ReflectionUtils;

public class RecordSetTag extends TagSupport {

    private static final long serialVersionUID = 3643996670717686673L;
    private IDataSet ds = null;
    private IRecordSet rs = null;
    private String recordId = null;
    private String var = null;
    /**
     * Holds the page-scope value that var had before this tag, so doEndTag can put it back.
     */
    private Object tempVarObject = null;
    /**
     * The index of the current record; it is -1 outside the tag and starts at 0 in doStartTag.
     */
    private int count = -1;
    private boolean iterate = false;

    public void setDs(String ds) throws JspException {
        // Strings containing "${" are evaluated as EL. Any other string is an attribute name,
        // which findAttribute searches for across page, request, session and application scopes.
        if (ds.indexOf("${") > -1) {
            this.ds = (IDataSet) evalNotNullForExpression("recordset", "ds", ds, IDataSet.class, this);
        } else {
            this.ds = (IDataSet) this.pageContext.findAttribute(ds);
        }
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public void setVar(String var) {
        this.var = var;
    }

    public void setIterate(boolean iterate) {
        this.iterate = iterate;
    }

    public IDataSet getDataSet() {
        return this.ds;
    }

    public IRecord getRecord() {
        // Only valid while the tag is running, since it relies on rs and count being set by
        // doStartTag and doAfterBody.
        return this.rs.getRecord(this.count);
    }

    public int getCount() {
        return this.count;
    }

    @Override
    public int doStartTag() throws JspException {
        this.count = 0;
        if (this.ds == null) {
            // Falls back to the request-scope data set when the ds attribute was not given; one of
            // the two must supply a data set.
            this.ds = (IDataSet) this.pageContext.getAttribute("nc__rsData", PageContext.REQUEST_SCOPE);
        }
        this.rs = this.ds.getRecordSet(this.recordId);
        if (this.iterate) {
            if (this.var != null) {
                // The old value is saved before the empty check, so doEndTag can restore it even
                // when the body is skipped.
                this.tempVarObject = this.pageContext.getAttribute(this.var);
            }
            if ((this.rs == null) || (this.rs.getRecordCount() < 1)) {
                return SKIP_BODY;
            }
            if (this.var != null) {
                // getAttribute and setAttribute without a scope use page scope, which matches the
                // removal in doEndTag.
                this.pageContext.setAttribute(this.var, this.rs.getRecord(0));
            }
            return EVAL_BODY_INCLUDE;
        } else {
            if (this.var != null) {
                this.pageContext.setAttribute(this.var, this.rs, PageContext.PAGE_SCOPE);
            }
            return SKIP_BODY;
        }
    }

    @Override
    public int doAfterBody() throws JspException {
        // With 3 records, the body first runs with count 0, then count becomes 1 and 2 with
        // EVAL_BODY_AGAIN, and at 3 the tag returns SKIP_BODY.
        this.count++;
        if (this.count < this.rs.getRecordCount()) {
            if (this.iterate) {
                if (this.var != null) {
                    this.pageContext.setAttribute(var, this.rs.getRecord(this.count));
                }
                return EVAL_BODY_AGAIN;
            } else {
                throw new JspException("Should use attribute 'iterate' when this tag contains body.");
            }
        } else {
            return SKIP_BODY;
        }
    }

    @Override
    public int doEndTag() throws JspException {
        // Only iterate mode overwrote var with a single record, so only that mode restores the
        // saved value.
        if (iterate) {
            if (this.var != null) {
                pageContext.removeAttribute(this.var, PageContext.PAGE_SCOPE);
                if (this.tempVarObject != null) {
                    this.pageContext.setAttribute(var, this.tempVarObject, PageContext.PAGE_SCOPE);
                }
            }
        }
        // The container may reuse handler instances, so this state is cleared here; rs and
        // recordId are not cleared.
        this.ds = null;
        this.var = null;
        this.tempVarObject = null;
        this.count = -1;
        this.iterate = false;
        return EVAL_PAGE;
    }

    // JSTL의 ExpressionUtil.evalNotNull을 리플렉션으로 호출
    private Object evalNotNullForExpression(String tagName, String attrName, Object value, Class returnType, Tag tag) throws JspException {
        Class klazz = ClassUtils.resolveClassName("org.apache.taglibs.standard.tag.el.core.ExpressionUtil",
                Thread.currentThread().getContextClassLoader());
        Method m = ReflectionUtils.findMethod(klazz, "evalNotNull", new Class[] { String.class, String.class, String.class, Class.class, Tag.class, PageContext.class });
        return ReflectionUtils.invokeMethod(m, null, new Object[] { tagName, attrName, (String) value, returnType, tag, this.pageContext });
    }
}
