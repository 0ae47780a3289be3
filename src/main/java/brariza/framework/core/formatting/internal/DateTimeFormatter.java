/*
 * Converts between stored yyyyMMddHHmmss text and yyyy-MM-dd HH:mm:ss display text on a 24-hour
 * clock.
 */
package brariza.framework.core.formatting.internal;

import java.util.Locale;

public class DateTimeFormatter extends AbsDateFormatter
{
	protected String getInFormat(Locale locale)
	{
		return "yyyyMMddHHmmss";
	}
	
	protected String getOutFormat(Locale locale)
	{
		return "yyyy-MM-dd HH:mm:ss";	
	}
}
