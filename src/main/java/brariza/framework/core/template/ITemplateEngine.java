package brariza.framework.core.template;

import java.io.Writer;
import java.util.Locale;
import java.util.Map;

/**
 * <pre>
 * Template engine interface
 * </pre>
 *
 */
public interface ITemplateEngine {

	/**
	 * set default encoding 
	 * @param encoding
	 */
	public void setDefaultEncoding(String encoding);

	/**
	 * Check if the template exists for the default locale 
	 * @param templateFile
	 * @return true if it exists 
	 */
	public boolean isTemplateExists(String templateFile);
	
	/**
	 * Check if the template exists for the given locale 
	 * @param templateFile
	 * @param locale
	 * @return true if it exists 
	 */
	public boolean isTemplateExists(String templateFile, Locale locale);
	
	/**
	 * Translate the template into string with default locale
	 * @param templateFile
	 * @param params
	 * @return string as the translation result
	 */
	public String translateToString(String templateFile, Map params);

	/**
	 * Translate the template into string.
	 * @param templateFile
	 * @param locale
	 * @param params
	 * @return string as the translation result
	 */
	public String translateToString(String templateFile, Locale locale, Map params);
	
	/**
	 * Translate the template into string with default locale
	 * @param templateFile
	 * @param encoding 
	 * @param params
	 * @return string as the translation result
	 */
	public String translateToString(String templateFile, String encoding, Map params);

	/**
	 * Translates with both the locale and the encoding given. In DefaultTemplateEngine every other
	 * translateToString overload ends here, filling in the default locale or the engine's default
	 * encoding. The locale-specific template is tried first, then the plain file name.
	 */
	public String translateToString(String templateFile, Locale locale, String encoding, Map params);

	/**
	 * Translate the template into the specified writer with default locale
	 * @param templateFile
	 * @param encoding
	 * @param params
	 * @param w
	 */
	public void translate(String templateFile, String encoding, Map params, Writer w);
	
	/**
	 * Translate the template into the specified writer with given values
	 * @param templateFile
	 * @param locale
	 * @param encoding
	 * @param params
	 * @param w
	 */
	public void translate(String templateFile, Locale locale, String encoding, Map params, Writer w);
}
