/*
 * Renders a button as an HTML link, using a button definition looked up by the tag id and the
 * request locale. The definition supplies the image location, the name and the onclick function,
 * and tag attributes can override the image and onclick. The chosen template's placeholders are
 * filled in turn and the result is written to the page.
 */
package brariza.framework.online.ui.tag;

import java.util.Locale;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.BodyTagSupport;

import brariza.framework.core.exception.FwkRuntimeException;
import brariza.framework.core.ioc.ComponentRegistry;
import brariza.framework.core.label.ILabel;
import brariza.framework.core.label.ILabelManager;
import brariza.framework.online.biz.button.IButton;
import brariza.framework.online.biz.button.IButtonManager;
import brariza.framework.online.channel.util.WebUtils;

import org.apache.commons.lang.StringUtils;

public class ButtonTag extends BodyTagSupport
{
    private static final long serialVersionUID = 1L;
    
    /**
     * Looked up once when the class loads and shared by every tag instance.
     */
    protected static IButtonManager bm= (IButtonManager)ComponentRegistry.lookup("nc.biz.IButtonManager");
    protected static ILabelManager lm= (ILabelManager)ComponentRegistry.lookup("nc.core.ILabelManager");
    
    protected String name;
    
    protected String onclick;
    
    protected String image;
    
    /**
     * Template used when an image URL is resolved; $image$, $name$ and $onclick$ are replaced in
     * doEndTag.
     */
    protected String render = "<a href=\"#\" $onclick$ ><img src=\"$image$\" alt=\"$name$\" ></a> ";
	
	/**
	 * Used when no image applies. It has no $image$ placeholder, so the name becomes the visible
	 * link text.
	 */
	protected String renderNoImage = "<a href=\"#\" $onclick$ style=\"border:1px solid black; text-decoration:none; padding:2 8 2 8; color: #000000; background-color:#ccccff\" >$name$</a>";
	
	private Locale locale;
	
	
    public void setOnclick(String onclick)
    {
    	this.onclick = onclick;
    }	
    
    public void setImage(String image)
    {
        this.image =  image;
    }
	
    public int doEndTag() throws JspException 
	{
        JspWriter out = pageContext.getOut();
        locale=WebUtils.getLocale(pageContext); 
		IButton button = bm.getButton(id,locale);

		try 
		{
			if (button == null) {
				// Thrown inside the try, so the catch below wraps it in a JspException like any
				// other failure.
				throw new FwkRuntimeException("SKFS2010", new String[] { id });
			}
			
			String temp = null;
            String imageFileName=null;
			
			String folder = button.getSourceFolder();
			String fileName = button.getSourceFileName();

			// Image precedence: "none" suppresses the image, then an explicit image attribute
			// wins, then the definition's folder and file when both are non-empty. For example,
			// folder "/img" and file "ok.gif" in context "/app" give "/app/img/ok.gif".
			if ("none".equals(image)) {
				imageFileName = null;
			} else if (image != null) {
				imageFileName = resolveUrl(image, pageContext);
			} else if (folder != null && fileName!=null &&folder.length()>0 && fileName.length()>0) {
				imageFileName = resolveUrl(folder+"/"+fileName, pageContext);
			} else {
				imageFileName = null;
			}
				
			
			if (imageFileName != null)
			{
				temp = replace(render, "$image$", imageFileName);
			}
			else
			{
				temp = renderNoImage;
			}

			String name= button.getName();
			// A name of the form "L{key}" is replaced by the localized label for key. If no label
			// is found, the raw "L{key}" text is shown.
			if (name != null && name.startsWith("L{") && name.endsWith("}")) {
				ILabel label= lm.getLabel(name.substring(2, name.length()-1),locale);
				if (label != null) {
					name = label.getName();
				}
			}
			temp = replace(temp, "$name$", name);

			// The tag's onclick attribute overrides the definition. With neither, the placeholder
			// is removed entirely.
			String onclick=this.onclick!=null?this.onclick:button.getOnclickFunctionName();
			temp = replace(temp, "$onclick$", onclick!=null?"onclick=\"" + onclick + "\" ":"");
			
			out.print(temp);

			return EVAL_PAGE;
		}
		catch (Exception e)
		{
			throw new JspException(e);
		}
	}
    
    private String replace(String text, String repl, String with) {
        // Null replacement values become empty strings, so no placeholder is left in the output.
        with = with==null ? "" : with;
        return StringUtils.replace(text, repl, with);
    }
	
    protected boolean isAbsoluteUrl(String url) {
        if (url == null) {
            return false;
        }
        int colonPos;
        if ((colonPos = url.indexOf(":")) == -1) {
            return false;
        }
        for (int i = 0; i < colonPos; i++) {
            if ("abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789+.-".indexOf(url.charAt(i)) == -1) {
                return false;
            }
        }
        return true;
    }

    protected String resolveUrl(String url, PageContext pageContext) throws JspException {

        if (isAbsoluteUrl(url)) {
            return url;
        }

        HttpServletRequest request = (HttpServletRequest)pageContext.getRequest();
        
        // Only root-relative paths get the context path prefix; other relative paths stay relative
        // to the current page.
        if (url.startsWith("/")) {
            return request.getContextPath() + url;
        } else {
            return url;
        }
    }

}
