/*
 * Converts between stored yyyyMMdd dates and dashed yyyy-MM-dd display text; locale is ignored.
 */
package brariza.framework.core.formatting.internal;

import java.util.Locale;

public class DateFormatter extends AbsDateFormatter
{
	protected String getInFormat(Locale locale)
	{
		return "yyyyMMdd";
	}
	
	protected String getOutFormat(Locale locale)
	{
		return "yyyy-MM-dd";	
	}
}
