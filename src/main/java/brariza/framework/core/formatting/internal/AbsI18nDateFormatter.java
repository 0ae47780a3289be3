/*
 * Date formatter whose patterns are chosen per locale from a configured map. setFormats fills the
 * map and subclasses read it through getFormat inside getInFormat and getOutFormat. inFormat and
 * outFormat then parse with one pattern and format with the other, using the caller's locale, or
 * the JVM default when it is null, for locale-sensitive text.
 */
package brariza.framework.core.formatting.internal;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import brariza.framework.core.component.IMethodIoFieldMetaData;
import brariza.framework.core.data.IValueObject;
import brariza.framework.core.formatting.FormattingException;
import brariza.framework.core.util.BaseUtils;

public abstract class AbsI18nDateFormatter extends AbsI18nFormatter
{
	protected Map<Locale,String> formats;

	/**
	 * Replaces all earlier entries, and a null map leaves it empty. Keys are turned into Locale
	 * objects by BaseUtils.asLocale, so two keys giving the same Locale keep whichever comes later
	 * in iteration order.
	 */
	public void setFormats(Map<String,String> map)
	{
		if(formats==null) formats = new HashMap<Locale, String>();
		formats.clear();
		
		if(map!=null)
		for(Map.Entry<String,String> entry : map.entrySet())
		{
			formats.put(BaseUtils.asLocale(entry.getKey()), entry.getValue());
		}
	}
	public String getFormat(Locale locale)
	{
		if(formats==null) return null;
		// Lookup is an exact Locale match through HashMap equality; a missing locale yields null,
		// and subclasses then fall back to their default pattern.
		return formats.get(locale);
	}
	
	protected abstract String getInFormat(Locale locale);
	protected abstract String getOutFormat(Locale locale);

	public String inFormat(String value, String formattingLogic, IMethodIoFieldMetaData fmd, Map currentRow, IValueObject dataSet, Locale locale) throws FormattingException
	{
		String result = value;
		try
        {
			Locale fmtLocale = locale!=null ? locale : Locale.getDefault();
			// Pattern lookup still uses the caller's locale even when it is null; fmtLocale only
			// affects locale-dependent text such as month names.
			DateFormat indf = new SimpleDateFormat(getInFormat(locale), fmtLocale);
			DateFormat outdf = new SimpleDateFormat(getOutFormat(locale), fmtLocale);
			
			// Parsing is strict, so out-of-range fields fail instead of rolling over.
			outdf.setLenient(false);
			Date inDate = outdf.parse(value);
			result = indf.format(inDate);
			
        } catch (ParseException e)
        {
        	throw new FormattingException("SKFE2111", new String[]{getOutFormat(locale), value}, e);
        }
		
		return result;
	}

	public String outFormat(String value, String formattingLogic, IMethodIoFieldMetaData fmd, Map currentRow, IValueObject dataSet, Locale locale) throws FormattingException
	{
		String result = value;
		try
        {
			Locale fmtLocale = locale!=null ? locale : Locale.getDefault();
			DateFormat indf = new SimpleDateFormat(getInFormat(locale), fmtLocale);
			DateFormat outdf = new SimpleDateFormat(getOutFormat(locale), fmtLocale);
			
			Date outDate = indf.parse(value);
			result = outdf.format(outDate);
			
        } catch (ParseException e)
        {
        	throw new FormattingException("SKFE2111", new String[]{getInFormat(locale), value}, e);
        }
		
		return result;
	}

}
