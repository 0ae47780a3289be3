/*
 * Prints the name of the screen whose id is given by the tag's id attribute. The lookup uses the
 * page locale when one is available, and otherwise a locale-free lookup. A missing screen raises
 * an FwkRuntimeException, and any failure is rethrown as a JspException.
 */
package brariza.framework.online.ui.tag;

import java.util.Locale;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.BodyTagSupport;

import brariza.framework.core.exception.FwkRuntimeException;
import brariza.framework.core.ioc.ComponentRegistry;
import brariza.framework.online.biz.screen.IScreen;
import brariza.framework.online.biz.screen.IScreenManager;
import brariza.framework.online.channel.util.WebUtils;

public class ScreenTag extends BodyTagSupport {

    private static final long serialVersionUID = 1L;
    /**
     * Static, so it is looked up once when the class loads and is shared by all instances.
     */
    protected static IScreenManager sm = (IScreenManager) ComponentRegistry.lookup("nc.biz.IScreenManager");
    protected String name;

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public int doEndTag() throws JspException {
        JspWriter out = this.pageContext.getOut();
        Locale locale = WebUtils.getLocale(this.pageContext);
        try {
            IScreen screen = (locale == null) ? sm.getScreen(this.id) : sm.getScreen(this.id, locale);
            if (screen == null) {
                throw new FwkRuntimeException("SKF-{0}에 해당하는 스크린이 없음", new String[] { this.id });
            }
            out.println(screen.getName());
            return EVAL_PAGE;
        } catch (Exception e) {
            throw new JspException(e);
        }
    }
}
