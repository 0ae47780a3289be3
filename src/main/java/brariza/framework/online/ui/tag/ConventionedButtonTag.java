package brariza.framework.online.ui.tag;

import java.util.Locale;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.BodyTagSupport;

import brariza.framework.core.exception.FwkRuntimeException;
import brariza.framework.core.ioc.ComponentRegistry;
import brariza.framework.online.biz.button.IButton;
import brariza.framework.online.biz.button.IButtonManager;
import brariza.framework.online.channel.util.WebUtils;

import org.apache.commons.lang.StringUtils;

/**
 * 약속된 이름의 버튼 Tag클래스.
 * <p>
 * 사용법 예<br>
 * &lt;ncl:button id="BTN_SAVE" /&gt;
 * </p>
 * 
 *
 */
public class ConventionedButtonTag extends BodyTagSupport {
	
	/**
	 * Markup comes from render with $id$, $name$, $image$ and $onclick$ substituted. A button with no
	 * registered id throws instead of printing.
	 */
	private static final long serialVersionUID = 1L;
	
	/** ioc에 등록된 button manager. */
	protected static IButtonManager bm = (IButtonManager)ComponentRegistry.lookup("nc.biz.IButtonManager");
	
	/** 버튼클릭시 수행할 자바스크립트.(기본값은 button manager에서 읽은 값) */
	protected String onclick;

	/** 버튼의 이미지 경로(기본값은 button data source의 경로값) */
	protected String image;
	
	/** 버튼을 렌던링하기 위한 HTML입니다. */
	protected String render = "<img id=\"$id$\" src=\"$image$\" alt=\"$name$\" $onclick$>";
    
    /**
     * Set by doEndTag before resolveUrl runs, because resolveUrl reads it to build the locale
     * folder.
     */
    private Locale locale;
    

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
	 * @see javax.servlet.jsp.tagext.Tag#doEndTag()
	 */
	public int doEndTag() throws JspException {
		JspWriter out = pageContext.getOut();
	    locale = WebUtils.getLocale(pageContext);
		
		// The lookup happens outside the try, so a failure here is not wrapped in JspException.
		IButton button = bm.getButton(id, locale);
		
		try {
			if (button == null) {
				throw new FwkRuntimeException("SKF-id\uc5d0 \ub300\uc751\ud558\ub294 \ubc84\ud2bc\uc774 \uc874\uc7ac\ud558\uc9c0 \uc54a\uc74c.");
			}
	
			String temp = replace(render, "$id$", button.getId());
			temp = replace(temp, "$name$", button.getName());
			
			String imageFileName = null;
			String folder = button.getSourceFolder();
			String fileName = button.getSourceFileName();
			// An explicit image attribute wins and is rewritten under the locale folder. Otherwise
			// the folder and file name from the button manager are both required.
			if(image != null) {
				imageFileName = resolveUrl(image, pageContext);
			} else {
				if(folder == null || fileName == null) {
					throw new FwkRuntimeException("SKF-\ubc84\ud2bc \uc774\ubbf8\uc9c0\uac00 \uc9c0\uc815\ub418\uc9c0 \uc54a\uc558\uc74c.");
				}
				imageFileName = folder + "/" + fileName;
			}
			temp = replace(temp, "$image$", imageFileName);
			
			// The tag attribute takes precedence over the handler registered for the button.
			String onclick = this.onclick != null ? this.onclick : button.getOnclickFunctionName();
			temp = replace(temp, "$onclick$", onclick != null ? "onclick=\"" + onclick + "\" " : "");
			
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
     * url을 resolve한다.
     * 
     * @param url
     * @param pageContext
     * @return
     * @throws JspException
     */
    protected String resolveUrl(String url, PageContext pageContext) throws JspException {
		// Everything up to and including the first "ext/images/" is dropped. For example, with
		// context "/app" and locale ko_KR, "/x/ext/images/b.gif" becomes
		// "/app/ext/images/ko_KR/b.gif".
		String token = "ext/images/";
		int index = url.indexOf(token);
		if(index > -1) {
			url = url.substring(index+token.length());
		}
		
		HttpServletRequest request = (HttpServletRequest)pageContext.getRequest();
		String destination = request.getContextPath() + "/ext/images/" + locale.toString() + "/" + url;
	    
	    return (destination);
	}

}
