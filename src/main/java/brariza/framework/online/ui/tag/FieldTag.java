/*
 * Writes one field of a data set into the JSP output, or exports all of its fields as a page-scope
 * map. The data set comes from the ds attribute, which setDs resolves as an EL expression or as a
 * scoped attribute name; otherwise it comes from the request attribute nc__rsData. doEndTag can
 * turn the raw value into a localized code text and substitutes the default for null. It then
 * prints the value, escaping the five XML special characters through a static table unless
 * escapeXml is false.
 */
package brariza.framework.online.ui.tag;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Locale;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.Tag;
import javax.servlet.jsp.tagext.TagSupport;

import brariza.framework.core.code.ICode;
import brariza.framework.core.code.ICodeManager;
import brariza.framework.core.data.IDataSet;
import brariza.framework.core.ioc.ComponentRegistry;
import brariza.framework.online.channel.util.WebUtils;

import org.springframework.util.ClassUtils;
import org.springframework.util.ReflectionUtils;

/**
 * 데이터 필드 접근 태그
 * 
 *
 */
public class FieldTag extends TagSupport {
	
	private static final long serialVersionUID = 8290201210915395972L;
	private String fieldId = null;
	private String var = null;
	private IDataSet ds = null;
	private String byCode = null;
	private String defaultValue = null;
	/**
	 * Escaping is on unless the page sets escapeXml to false.
	 */
	private boolean escapeXml = true;

	public FieldTag() {
		super();
	}

    /**
     * @param fieldId The fieldId to set.
     */
    public void setFieldId(String fieldId) {
        this.fieldId = fieldId;
    }

	/**
	 * @param var the var to set
	 */
	public void setVar(String var) {
		this.var = var;
	}
    
    public void setDs(String ds) throws JspException {
		// A value containing "${" is evaluated as an EL expression. Any other value is treated as
		// an attribute name and looked up through findAttribute across the page, request, session
		// and application scopes.
		if( ds.indexOf("${") > -1 ) 
		    this.ds = (IDataSet) evalNotNullForExpression("field", "ds", ds, IDataSet.class, this);
		else this.ds = (IDataSet)pageContext.findAttribute(ds);
    }
    
    public void setDefault(String defaultValue) {
        this.defaultValue = defaultValue;
    }

	public void setByCode(String byCode) {
	    this.byCode = byCode;
	}	

	/**
	 * @param escapeXml The escapeXml setting.
	 */
	public void setEscapeXml(boolean escapeXml) {
		this.escapeXml = escapeXml;
	}

    public int doEndTag() throws JspException {
		IDataSet localDs = ds;
		// The field is cleared after it is read, so a reused tag instance does not keep the
		// previous data set when ds is not set again.
		ds = null;
		if (localDs == null) localDs = (IDataSet) pageContext.getAttribute("nc__rsData", PageContext.REQUEST_SCOPE);
		// With var set, nothing is printed, and fieldId and byCode are not used.
		if( var != null ) { // var attribute인 경우는 ds의 모든 필드를 개별필드 어레이이로 풀어쓴다.
			pageContext.setAttribute(var, localDs.getFieldArrayMap(), PageContext.PAGE_SCOPE);
			return EVAL_PAGE;
		}
		else if( fieldId == null ) {
			throw new JspException("Should use an attribute, either 'fieldId' or 'var'.");
		}
		
		String value = localDs.getField(fieldId);
		
		// When a code exists, its text for the current locale replaces the value. Otherwise the
		// output is the code group and the value joined by "::", for example byCode "GENDER" and
		// value "M" give "GENDER::M".
		if( byCode != null ) {
		    ICodeManager cm = (ICodeManager) ComponentRegistry.lookup("nc.core.ICodeManager");
	        Locale locale = WebUtils.getLocale(pageContext);
	        
			ICode code = cm.getCode(byCode, value);
			
			if( code != null ) value = code.getValue(locale);
			else value = byCode + "::" + value;
		}
		
		JspWriter out = pageContext.getOut();
		
		try {
		    // A null value becomes the default attribute, or the empty string when no default is
		    // given.
		    value = (value != null ? value : ( defaultValue == null ? "" : defaultValue ));
	        if (escapeXml) {
	            writeEscapeXml(value.toCharArray(), value.length(), out);
	        }
	        else {
	            out.print(value);
	        }
		} catch(IOException e) {
			throw new JspException(e);
		}
		
		return EVAL_PAGE;
    }

	/**
	 * Loads the JSTL ExpressionUtil class by name through the context class loader and calls its
	 * static evalNotNull method by reflection.
	 */
	private Object evalNotNullForExpression(String tagName, String attrName, Object value, Class returnType, Tag tag) throws JspException {
	    Class klazz = ClassUtils.resolveClassName("org.apache.taglibs.standard.tag.el.core.ExpressionUtil", Thread.currentThread().getContextClassLoader());
	    Method m = ReflectionUtils.findMethod(klazz, "evalNotNull", new Class[]{String.class, String.class, String.class, Class.class, Tag.class, PageContext.class});
	    return ReflectionUtils.invokeMethod(m, null, new Object[]{tagName, attrName, (String)value, returnType, tag, pageContext});
	}    
    
    private static char[][] charsToEscape;
   
    static {
        // Every escaped character ('&', '<', '>', '"', '\'') has a code below 64, so 64 slots
        // cover the table. Unused slots stay null.
        charsToEscape = new char[64][];
        charsToEscape['&'] = "&amp;".toCharArray();
        charsToEscape['<'] = "&lt;".toCharArray();
        charsToEscape['>'] = "&gt;".toCharArray();
        charsToEscape['"'] = "&#034;".toCharArray();
        charsToEscape['\''] = "&#039;".toCharArray();
    }
    
    /**
     * Unescaped runs are written in one call. For example, "a<b" writes "a", then "&lt;", then
     * "b".
     */
    private static void writeEscapeXml(char[] buffer, int length, JspWriter out)
    throws IOException {
        int start = 0;
        for (int i = 0; i < length; i++) {
            char c = buffer[i];
            // The bound check keeps the array index inside the 64-entry table, and characters
            // outside it are written unchanged.
            if (c < 64) {
                char[] escaped = charsToEscape[c];
                if (escaped != null) {
                    // flush
                    if (start < i) {
                        out.write(buffer, start, i - start);
                    }
                    out.write(escaped);
                    start = i + 1;
                }
            }
        }
        // flush
        if (start < length) {
            out.write(buffer, start, length - start);
        }
    }
}
