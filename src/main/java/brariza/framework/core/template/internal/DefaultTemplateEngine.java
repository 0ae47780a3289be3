/*
 * Renders Velocity templates loaded from the classpath, preferring a locale-specific variant of
 * each template name when one exists. init builds and starts the engine that every lookup and
 * render method uses, so they work only between init and destroy. The translateToString overloads
 * render into a StringWriter through the five-argument translate, which fills in the BaseUtils
 * default locale and the defaultEncoding field where the caller leaves them out. Both
 * isTemplateExists and translate fall back to the plain name when the toLocalFile variant is
 * absent.
 */
package brariza.framework.core.template.internal;

import java.io.StringWriter;
import java.io.Writer;
import java.util.Locale;
import java.util.Map;

import brariza.framework.core.prototype.AbsFwkService;
import brariza.framework.core.template.ITemplateEngine;
import brariza.framework.core.util.BaseUtils;

import org.apache.velocity.Template;
import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.VelocityEngine;

/**
 * <pre>
 * This is default implementation for template engine, and it use velocity for implementation.
 * </pre>
 * 
 */
public class DefaultTemplateEngine extends AbsFwkService implements ITemplateEngine {

	/**
	 * default encoding for all the templates
	 */
	protected String defaultEncoding = "UTF-8";

	/**
	 * velocity engine
	 */
	protected VelocityEngine velocityEngine = null;

	/*
	 * (non-Javadoc)
	 * 
	 * @see brariza.framework.core.template.ITemplateEngine#setDefaultEncoding(java.lang.String)
	 */
	public void setDefaultEncoding(String encoding) {
		// Only the overloads without an encoding argument read this field, so the new value
		// applies to renders started after this call.
		this.defaultEncoding = encoding;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see brariza.framework.core.prototype.AbsFwkService#init()
	 */
	public void init() {
		// The classpath loader means template names are classpath resource paths, not file system
		// paths.
		velocityEngine = new VelocityEngine();
		velocityEngine.setProperty("resource.loader", "class");
		velocityEngine.setProperty("class.resource.loader.description", "Velocity Classpath Resource Loader");
		velocityEngine.setProperty("class.resource.loader.class", "org.apache.velocity.runtime.resource.loader.ClasspathResourceLoader");
		velocityEngine.setProperty("runtime.log.logsystem.class", "org.apache.velocity.runtime.log.SimpleLog4JLogSystem");
		velocityEngine.setProperty("runtime.log.logsystem.log4j.category", "org");

		try {
			// Velocity's init declares a checked Exception; it is rethrown unchecked, and
			// super.init is then never reached.
			velocityEngine.init();
		} catch (Exception e) {
			throw new RuntimeException("Failed to initialize template engine !", e);
		}

		super.init();
	}

	/* (non-Javadoc)
	 * @see brariza.framework.core.template.ITemplateEngine#isTemplateExists(java.lang.String)
	 */
	public boolean isTemplateExists(String templateFile) {
		return isTemplateExists(templateFile, BaseUtils.getDefaultLocale());
	}
	
	/* (non-Javadoc)
	 * @see brariza.framework.core.template.ITemplateEngine#isTemplateExists(java.lang.String, java.util.Locale)
	 */
	public boolean isTemplateExists(String templateFile, Locale locale) {
		// The localized name is tried first, so 'mail/welcome.vm' with locale ko_KR checks
		// 'mail/welcome_ko_KR.vm', then 'mail/welcome.vm'.
		if (velocityEngine.resourceExists(toLocalFile(templateFile, locale)))
			return true;
		else
			return velocityEngine.resourceExists(templateFile);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see brariza.framework.core.template.ITemplateEngine#translateToString(java.lang.String, java.util.Map)
	 */
	public String translateToString(String templateFile, Map params) {
		// The whole rendered text is held in memory before it is returned as one string.
		StringWriter writer = new StringWriter();
		translate(templateFile, defaultEncoding, params, writer);
		return writer.toString();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see brariza.framework.core.template.ITemplateEngine#translateToString(java.lang.String, java.util.Locale, java.util.Map)
	 */
	public String translateToString(String templateFile, Locale locale, Map params) {
		StringWriter writer = new StringWriter();
		translate(templateFile, locale, defaultEncoding, params, writer);
		return writer.toString();
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see brariza.framework.core.template.ITemplateEngine#translateToString(java.lang.String, java.lang.String, java.util.Map)
	 */
	public String translateToString(String templateFile, String encoding, Map params) {
		StringWriter writer = new StringWriter();
		translate(templateFile, BaseUtils.getDefaultLocale(), encoding, params, writer);
		return writer.toString();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see brariza.framework.core.template.ITemplateEngine#translateToString(java.lang.String, java.util.Locale, java.lang.String, java.util.Map)
	 */
	public String translateToString(String templateFile, Locale locale, String encoding, Map params) {
		StringWriter writer = new StringWriter();
		translate(templateFile, locale, encoding, params, writer);
		return writer.toString();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see brariza.framework.core.template.ITemplateEngine#translate(java.lang.String, java.lang.String, java.util.Map, java.io.Writer)
	 */
	public void translate(String templateFile, String encoding, Map params, Writer writer) {
		translate(templateFile, BaseUtils.getDefaultLocale(), encoding, params, writer);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see brariza.framework.core.template.ITemplateEngine#translate(java.lang.String, java.util.Locale, java.lang.String, java.util.Map, java.io.Writer)
	 */
	public void translate(String templateFile, Locale locale, String encoding, Map params, Writer writer) {
		// The params map backs the Velocity context, so its keys become the template's variable
		// names.
		VelocityContext vc = new VelocityContext(params);
		String localTemplateFile = toLocalFile(templateFile, locale);
		// The localized name replaces the plain one only when it exists; otherwise the plain
		// template is loaded, and if that is also missing getTemplate fails.
		if (velocityEngine.resourceExists(localTemplateFile)) {
			templateFile = localTemplateFile;
		}

		Template template = null;
		try {
			template = velocityEngine.getTemplate(templateFile, encoding);
		} catch (Exception e) {
			// The message names the template actually tried, which may be the localized variant.
			throw new RuntimeException("Failed to get a template [" + templateFile + "] !", e);
		}

		template.setEncoding(encoding);
		try {
			// Output goes straight to the caller's writer, so a merge that fails partway may
			// already have written some text.
			template.merge(vc, writer);
		} catch (Exception e) {
			throw new RuntimeException("Failed to merge template [" + templateFile + "] !", e);
		}
	}

	/**
	 * Inserts '_' plus the locale's toString before the last dot, or appends it when there is no
	 * dot: 'report.vm' with Locale.US gives 'report_en_US.vm', and 'header' gives 'header_en_US'.
	 */
	protected static String toLocalFile(String fileName, Locale locale) {
		String localeName = locale.toString();
		int n = fileName.lastIndexOf(".");
		if (n == -1) {
			return fileName + "_" + localeName;
		} else {
			return fileName.substring(0, n) + "_" + localeName + fileName.substring(n);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see brariza.framework.core.prototype.AbsFwkService#destroy()
	 */
	public void destroy() {
		// Any lookup or render after this fails with a NullPointerException until init runs again.
		velocityEngine = null;
		super.destroy();
	}

}
