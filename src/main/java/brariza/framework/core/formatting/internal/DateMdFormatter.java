/*
 * Converts between stored MMdd month-day text and dashed MM-dd display text; locale is ignored.
 */
package brariza.framework.core.formatting.internal;

import java.util.Locale;

public class DateMdFormatter extends AbsDateFormatter
{
	protected String getInFormat(Locale locale)
	{
		return "MMdd";
	}
	
	protected String getOutFormat(Locale locale)
	{
		return "MM-dd";	
	}
}
