/*
 * Builds a view object from a short expression and registers it under the tag's name with the
 * enclosing IViewMapTag when the tag ends. The expression comes from the value attribute, which is
 * parsed as soon as it is set, or else from the trimmed body text, which is parsed in doEndTag.
 * createView splits the expression into a key, looked up in VIEWS, and comma-separated key=value
 * pairs that are copied onto the new instance as bean properties.
 */
package brariza.framework.online.ui.tag;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.tagext.BodyTagSupport;
import javax.servlet.jsp.tagext.Tag;

import brariza.framework.core.util.BaseUtils;
import brariza.framework.core.util.BeanPropertyUtils;
import brariza.framework.online.channel.core.IView;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ViewTag extends BodyTagSupport {
	private final Log log = LogFactory.getLog(ViewTag.class);
	private static final long serialVersionUID = 2136404062951514316L;
	
	/**
	 * Maps expression keys to view class names; only the keys put here by the constructor can be
	 * created.
	 */
	private Map VIEWS = new HashMap();

    protected String name = null;
    protected String value = null;
    protected IView view = null;

    public ViewTag() {
    	VIEWS = new HashMap();
    	VIEWS.put("forward", "brariza.framework.online.channel.web.ForwardView");
    	VIEWS.put("redirect", "brariza.framework.online.channel.web.SendRedirectView");
    }

    public int doEndTag() throws JspException {
        // 상위 IViewMapTag 를 찾는다
        Tag parent = findAncestorWithClass(this, IViewMapTag.class);
        // The tag must be nested inside an IViewMapTag, because that ancestor is where the view
        // gets registered.
        if (parent == null)
            throw new JspTagException("Can't find view tag's pararent.");
        // If the tag has no name, nothing is registered and the page continues.
        if (name == null || name.equals("")) {
            return EVAL_PAGE;
        } else {
            //create view instance
            IViewMapTag windowSet = (IViewMapTag) parent;
            String value = this.value;
            // A value attribute has already produced the view in setValue, so the body is parsed
            // only when that attribute is absent.
            if(value == null) {
            	if(bodyContent != null && bodyContent.getString() != null) {
                	value = bodyContent.getString().trim();
                	view = createView(value);
            	} else {
            		value = "";
            	}
            }
            if(log.isDebugEnabled()) {
            	log.debug("addView " + name + ":" + view.getClass().getName());
            }
            // Registers the view built from the value attribute or, when it is absent, the body text.
            windowSet.addView(name, view);
        }
        return EVAL_PAGE;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setValue(String value) throws JspException {
        this.value = value;
        view = createView(value);
    }

    /**
     * Parses key(prop=val,...). For example, "redirect(url=/main.do)" gives the key "redirect" and
     * the pair "url=/main.do", so a SendRedirectView is created with its url property set to
     * /main.do.
     */
    protected IView createView(String expression) throws JspException {
        try {
            int startIdx = expression.indexOf('(');
            int endIdx = expression.lastIndexOf(')');
            String name = null;
            Collection list = null;
            if (startIdx >= 0) {
                name = expression.substring(0, startIdx);
                String paramExpr = expression.substring(startIdx+1, endIdx);
                list = BaseUtils.asCollectionByComma(paramExpr);
            } else{
                name = expression;
                list = BaseUtils.asCollectionByComma("");
            }
            // The key "null" skips the class lookup and returns the shared CommandTag.NULL_VIEW.
            if (name.equals("null")) {
                //특별한 처리
                return CommandTag.NULL_VIEW;
            }

    		Class clazz = Class.forName((String) VIEWS.get(name));
            IView view = (IView) clazz.newInstance();

            for (Iterator all = list.iterator(); all.hasNext();) {
                String each = (String) all.next();
                int index = each.indexOf("=");
                // Each pair is split at its first '=', so the property value may itself contain
                // '='.
                BeanPropertyUtils.setProperty(view, each.substring(0, index), each.substring(index+1));
            }
            return view;
        } catch (Throwable t) {
            throw new JspException("Check the view expression : " + expression, t);
        }
    }

    /**
     * Clears name, value and view so that a reused tag instance does not carry over the view from
     * its previous use.
     */
    public void release() {
        name = null;
        value = null;
        view = null;
    }
}
