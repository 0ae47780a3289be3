/*
 * Prints one localized message, looked up through the shared message manager with the page locale
 * from WebUtils. When the id attribute is set the message comes straight from that id, optionally
 * filled with comma-separated params. Otherwise the message id and its parameters come from an
 * IMessageCoded object, taken from the value attribute or, failing that, from the request
 * attribute "nc_message".
 */
package brariza.framework.online.ui.tag;

import java.util.Locale;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.BodyTagSupport;

import brariza.framework.core.exception.FwkRuntimeException;
import brariza.framework.core.ioc.ComponentRegistry;
import brariza.framework.core.message.IMessage;
import brariza.framework.core.message.IMessageManager;
import brariza.framework.core.prototype.IMessageCoded;
import brariza.framework.online.channel.util.WebUtils;

/**
 * 태그에서 id, value중 하나를 지정해서 Locale에 따라 메시지를 표시하는 tag.
 */
public class MessageTag extends BodyTagSupport {

    private static final long serialVersionUID = 1L;
    /**
     * Static, so it is looked up once when the class loads and is shared by every tag instance.
     */
    protected static IMessageManager mm = (IMessageManager) ComponentRegistry.lookup("nc.core.IMessageManager");
    protected String params;
    protected Object value;

    public void setParams(String params) {
        this.params = params;
    }

    public void setValue(IMessageCoded value) {
        this.value = value;
    }

    @Override
    public int doEndTag() throws JspException {
        JspWriter out = pageContext.getOut();
        Locale locale = WebUtils.getLocale(pageContext);
        try {
            String message = null;

            // The id and value attributes are mutually exclusive, and setting both fails with
            // SKFS2001.
            if (id != null) {
                if (value != null)
                    throw new FwkRuntimeException("SKFS2001");
                IMessage m = mm.getMessage(id, locale);
                // A missing message prints a placeholder instead of failing; for example, id
                // "M001" with locale ko_KR prints "{M001 : ko_KR}". Params are split on commas
                // without trimming, so "a, b" passes "a" and " b".
                if (m == null)
                    message = "{" + id + " : " + locale.toString() + "}";
                else if (params != null)
                    message = m.getName((params.split(",")));
                else
                    message = m.getName();
            } else {
                // With no value attribute, the request-scope attribute "nc_message" is used
                // instead.
                Object msgValue = value;
                if (msgValue == null)
                    msgValue = pageContext.getAttribute("nc_message", PageContext.REQUEST_SCOPE);
                if (msgValue != null)
                    System.out.println(msgValue.getClass().getName() + ":::" + msgValue);
                // A null or non-IMessageCoded source fails with SKFS2005. An unknown message id
                // fails with SKFS2006, unlike the id branch, which falls back to a placeholder.
                if (!(msgValue instanceof IMessageCoded))
                    throw new FwkRuntimeException("SKFS2005");
                IMessage m = mm.getMessage(((IMessageCoded) msgValue).getMessageId(), locale);
                if (m == null)
                    throw new FwkRuntimeException("SKFS2006");
                message = (m.getName(((IMessageCoded) msgValue).getMessageParams()));
            }
            out.print(message);
            return EVAL_PAGE;
        } catch (Exception e) {
            throw new JspException(e);
        }
    }
}
