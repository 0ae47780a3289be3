/*
 * Uses one locale-chosen pattern in both directions, or yyyyMMdd when none or an empty one is set,
 * so each call reparses and re-renders text in the same layout.
 */
package brariza.framework.core.formatting.internal;

import java.util.Locale;

public class I18nDateFormatter extends AbsI18nDateFormatter
{
	protected String getInFormat(Locale locale)
	{
		String format = getFormat(locale);
		if(format==null||format.length()<1) format = "yyyyMMdd";
		return format;
	}
	
	protected String getOutFormat(Locale locale)
	{
		String format = getFormat(locale);
		if(format==null||format.length()<1) format = "yyyyMMdd";	
		return format;
	}
}
