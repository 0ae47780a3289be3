/*
 * Converts between stored yyyyMM year-month text and dashed yyyy-MM display text; locale is
 * ignored.
 */
package brariza.framework.core.formatting.internal;

import java.util.Locale;

public class DateYmFormatter extends AbsDateFormatter
{
	protected String getInFormat(Locale locale)
	{
		return "yyyyMM";
	}
	
	protected String getOutFormat(Locale locale)
	{
		return "yyyy-MM";	
	}
}
