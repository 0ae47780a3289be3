/*
 * Converts stored timestamps with milliseconds to and from yyyy-MM-dd HH:mm:ss.SSS display text;
 * locale is ignored.
 */
package brariza.framework.core.formatting.internal;

import java.util.Locale;

public class DetailTimeStampFormatter extends AbsDateFormatter
{
	protected String getInFormat(Locale locale)
	{
		return "yyyyMMddHHmmssSSS";
	}
	
	protected String getOutFormat(Locale locale)
	{
		return "yyyy-MM-dd HH:mm:ss.SSS";	
	}
}
