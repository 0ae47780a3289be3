/*
 * Prints one column of the current record of the enclosing RecordSetTag, chosen by colNum or
 * colName. The value can be translated through a code group into localized text, replaced by a
 * default when null, and XML-escaped before it is written.
 */
package brariza.framework.online.ui.tag;

import java.io.IOException;
import java.util.Locale;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

import brariza.framework.core.code.ICode;
import brariza.framework.core.code.ICodeManager;
import brariza.framework.core.data.IRecord;
import brariza.framework.core.ioc.ComponentRegistry;
import brariza.framework.online.channel.util.WebUtils;

public class RecordTag extends TagSupport {

    private static final long serialVersionUID = -5378567745978493848L;
    /**
     * -1 means unset; a colNum of 0 or more takes precedence over colName.
     */
    private int colNum = -1;
    private String colName = null;
    private String byCode = null;
    private String defaultValue = null;
    private boolean escapeXml = false;

    public void setColNum(int num) {
        this.colNum = num;
    }

    public void setColName(String colName) {
        this.colName = colName;
    }

    public void setByCode(String byCode) {
        this.byCode = byCode;
    }

    public void setDefault(String defaultValue) {
        this.defaultValue = defaultValue;
    }

    public void setEscapeXml(boolean escapeXml) {
        this.escapeXml = escapeXml;
    }

    @Override
    public int doStartTag() throws JspException {
        // At least one column selector must be given, or the tag fails at start.
        if (this.colNum < 0 && colName == null) {
            throw new JspException("Either attribute colNum or colName should be set.");
        }
        return SKIP_BODY;
    }

    @Override
    public int doEndTag() throws JspException {
        // This tag must be nested inside a RecordSetTag; getRecord returns the record at that
        // tag's current count.
        RecordSetTag parent =
            (RecordSetTag) findAncestorWithClass(this, RecordSetTag.class);
        IRecord record = parent.getRecord();
        String value = null;
        if (this.colNum < 0) {
            value = record.get(this.colName);
        } else {
            value = record.get(this.colNum);
        }

        // Looks up the value in the code group named by byCode. A match prints its text for the
        // page locale; otherwise, for example, byCode "GENDER" and value "M" print "GENDER::M".
        if (this.byCode != null) {
            ICodeManager cm = (ICodeManager) ComponentRegistry.lookup("nc.core.ICodeManager");
            Locale locale = WebUtils.getLocale(this.pageContext);
            ICode code = cm.getCode(byCode, value);
            if (code != null) {
                value = code.getValue(locale);
            } else {
                value = byCode + "::" + value;
            }
        }

        JspWriter out = this.pageContext.getOut();
        try {
            // A null value becomes the default, or the empty string when there is no default.
            value = (value == null) ? ((defaultValue == null) ? "" : defaultValue) : value;
            if (this.escapeXml) {
                writeEscapeXml(value.toCharArray(), value.length(), out);
            } else {
                out.print(value);
            }
            return EVAL_PAGE;
        } catch (IOException ie) {
            throw new JspException(ie);
        }
    }

    /**
     * Indexed by character code, so only characters below 64 can have an entry. The five mapped
     * characters (& < > " ') all fall in that range.
     */
    private static char[][] charsToEscape = new char[64][];
    static {
        charsToEscape['&'] = "&amp;".toCharArray();
        charsToEscape['<'] = "&lt;".toCharArray();
        charsToEscape['>'] = "&gt;".toCharArray();
        charsToEscape['\"'] = "&#034;".toCharArray();
        charsToEscape['\''] = "&#039;".toCharArray();
    }

    /**
     * Copies unescaped runs as whole chunks between escaped characters. For "a<b", it writes "a",
     * then "&lt;", and the trailing "b" after the loop.
     */
    private static void writeEscapeXml(char[] buffer, int length, JspWriter out) throws IOException {
        int start = 0;

        for (int i = 0; i < length; i++) {
            char c = buffer[i];
            char[] escaped;
            if (c < 64 && (escaped = charsToEscape[c]) != null) {
                if (start < i) {
                    out.write(buffer, start, i - start);
                }
                out.write(escaped);
                start = i + 1;
            }
        }

        if (start < length) {
            out.write(buffer, start, length - start);
        }
    }
}
