package brariza.framework.online.ui.tag;

import java.util.Locale;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.BodyTagSupport;

import brariza.framework.core.exception.FwkRuntimeException;
import brariza.framework.core.ioc.ComponentRegistry;
import brariza.framework.core.label.ILabel;
import brariza.framework.core.label.ILabelManager;
import brariza.framework.online.biz.button.IButton;
import brariza.framework.online.biz.button.IButtonManager;
import brariza.framework.online.channel.util.WebUtils;

import org.apache.commons.lang.StringUtils;

/**
 * 임의의 버튼 Tag클래스.
 * 
 *
 */
public class ImageButtonTag extends BodyTagSupport {
	
	private static final long serialVersionUID = 1L;
	
	/** ioc에 등록된 button manager. */
	protected static IButtonManager bm = (IButtonManager)ComponentRegistry.lookup("nc.biz.IButtonManager");

	/** ioc에 등록된 label manager. */
	protected static ILabelManager lm = (ILabelManager)ComponentRegistry.lookup("nc.core.ILabelManager");
	
	/** id기본값 formId(*). */
	protected String formId;
	
	/** 버튼의 이름(*). */
	protected String name;
	
	/** 버튼클릭시 수행할 자바스크립트.(기본값은 button manager에서 읽은 값) */
	protected String onclick;

	/** 버튼의 이미지 경로(기본값은 button data source의 경로값) */
	protected String image;
	
    /** 버튼의 CSS 클래스 */
    protected String cssClass = "ImageButton";
    
	/** 버튼을 렌던링하기 위한 HTML입니다. */
	protected String render = "<a href=\"#\" onclick=\"return false\"><img id=\"$formId$_$id$\" src=\"$image$\" alt=\"$name$\" $cssClass$ $onclick$></a>";
	/** 이미지 없는 버튼을 렌던링하기 위한 HTML입니다. */
    protected String renderNoImage = "<span><table cellpadding=\"0\" cellspacing=\"0\" border=\"0\" $onclick$ style=\"cursor:pointer\">" +
            "<tr><td class=\"brariza-button-left\"> </td><td class=\"brariza-button-bg\"><span id=\"$formId$_$id$\">$name$</span></td>" +
            "<td class=\"brariza-button-right\"> </td></tr></table></span>";
    
    private String contextRoot;
	private Locale locale;
	
	
	/**
	 * @param formId The formId to set.
	 */
	public void setFormId(String formId) {
		this.formId = formId;
	}
	
	/**
	 * @param onclick The onclick to set.
	 */
	public void setOnclick(String onclick) {
		this.onclick = onclick;
	}

	
	/**
	 * @param image The image to set.
	 */
	public void setImage(String image) {
		this.image = image;
	}
	
    /**
     * CSS 클래스 설정
     * @param cssClass
     */
    public void setCssClass(String cssClass) {
        this.cssClass = cssClass;
    }    

	/**
	 * @see javax.servlet.jsp.tagext.Tag#doEndTag()
	 */
	public int doEndTag() throws JspException {
		JspWriter out = pageContext.getOut();
	    locale = WebUtils.getLocale(pageContext);
	    contextRoot = WebUtils.getContextPath(pageContext);
	    
		IButton button = bm.getButton(id, locale);
		
		try {
			if (button == null) {
				throw new FwkRuntimeException("SKFS2010", new String[]{id});
			}
	
			String temp = null;
			
			String imageFileName = null;
			String folder = button.getSourceFolder();
			String fileName = button.getSourceFileName();
			
			// "none" forces the text button. Without the image attribute, a button with an empty
			// folder or file name also falls back to text.
			if(!"none".equals(image))
			{
				if(image != null) {
					imageFileName =  resolveUrl(image);
				} else {
					if(folder != null && !"".equals(folder) && fileName != null && !"".equals(fileName))
					{
						imageFileName = resolveUrl(folder+"/"+fileName);
					}
				}
				
			}
			// The template is chosen first because the two templates differ, and the later
			// substitutions apply to whichever one was picked.
			if (imageFileName != null) {
				temp = replace(render, "$image$", imageFileName);
			} else {
				temp = renderNoImage;
			}
			
			temp = replace(temp, "$id$", id);
			temp = replace(temp, "$formId$", formId);
			
			String name = button.getName();
			
			// A name of the form "L{key}" is replaced by that label's name, so "L{BTN_OK}" looks
			// up BTN_OK.
			if (name != null && name.startsWith("L{") && name.endsWith("}")) {
				ILabel label = lm.getLabel(name.substring(2, name.length()-1), locale);
				if (label != null) {
					name = label.getName();
				}
			}
			
			temp = replace(temp, "$name$", name);

			String onclick = this.onclick != null ? this.onclick : button.getOnclickFunctionName();
			// The attribute and its trailing space are emitted only when a handler exists. The
			// same holds for class below.
			temp = replace(temp, "$onclick$", onclick != null ? "onclick=\"" + onclick + "\" " : "");
			
			// Setting cssClass to null drops the class attribute entirely.
			temp = replace(temp, "$cssClass$", cssClass != null ? "class=\"" + cssClass + "\" " : "");
			
			out.print(temp);
		} catch(Exception e) {
			throw new JspException(e);
		}
		
		return EVAL_PAGE;
	}
	
	

	// text를 행에 대해서 replace
    private String replace(String text, String repl, String with) {
        with = (with == null) ? "" : with;
        return StringUtils.replace(text, repl, with);
    }
    
	
	/**
     * URL이 Absolute URL인지 여부를 판별한다.
     * 
     * @param url
     * @return
     */
    protected boolean isAbsoluteUrl(String url) {
        if (url == null)
            return false;

        int colonPos;
        if ((colonPos = url.indexOf(":")) == -1)
            return false;
        for (int i = 0; i < colonPos; i++) {
            // URL스키마(scheme) 중 문자, 숫자와 '+', '.', '-'는 허용된다.
            if ("abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789+.-".indexOf(url.charAt(i)) == -1) {
                return false;
            }
        }

        return true;
    }
    
	/**
     * url을 resolve한다.
     * 
     * @param url
     * @return
     * @throws JspException
     */
    protected String resolveUrl(String url) throws JspException {
        // Are we processing a URL that should not be relativized?
        if (isAbsoluteUrl(url)) {
            return(url);
        }
        // Root-relative paths get the context root, so "/img/a.gif" becomes "/app/img/a.gif" under
        // "/app". Other relative paths pass through unchanged.
        if (url.startsWith("/")) {
            return contextRoot + url;
        }
        
        return url;
    }
}
