/*
 * Converts date text between a compact stored pattern and a display pattern that subclasses
 * supply. inFormat turns display text into stored text and outFormat goes the other way. Both
 * build new SimpleDateFormat objects on each call from getInFormat and getOutFormat. The locale is
 * only handed to those getters, so the formatters themselves use the JVM default locale.
 */
package brariza.framework.core.formatting.internal;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import brariza.framework.core.component.IMethodIoFieldMetaData;
import brariza.framework.core.data.IValueObject;
import brariza.framework.core.formatting.FormattingException;

public abstract class AbsDateFormatter extends AbsFormatter
{
	protected abstract String getInFormat(Locale locale);
	protected abstract String getOutFormat(Locale locale);

	public String inFormat(String value, String formattingLogic, IMethodIoFieldMetaData fmd, Map currentRow, IValueObject dataSet, Locale locale) throws FormattingException
	{
		String result = value;
		try
        {
			// Built per call, so no SimpleDateFormat instance is shared between calls or threads.
			DateFormat indf = new SimpleDateFormat(getInFormat(locale));
			DateFormat outdf = new SimpleDateFormat(getOutFormat(locale));
			
			// Text is parsed with the display pattern. Parsing is strict, so out-of-range
			// fields fail instead of rolling over. A null value is not caught here.
			outdf.setLenient(false);
			Date inDate = outdf.parse(value);
			result = indf.format(inDate);
			
        } catch (ParseException e)
        {
        	// The message parameters are the expected display pattern and the rejected value.
        	throw new FormattingException("SKFE2111", new String[]{getOutFormat(locale), value}, e);
        }
		
		return result;
	}

	public String outFormat(String value, String formattingLogic, IMethodIoFieldMetaData fmd, Map currentRow, IValueObject dataSet, Locale locale) throws FormattingException
	{
		String result = value;
		try
        {
			DateFormat indf = new SimpleDateFormat(getInFormat(locale));
			DateFormat outdf = new SimpleDateFormat(getOutFormat(locale));
			
			// This is the reverse direction: the stored pattern parses and the display pattern
			// formats, so a failure here reports the stored pattern.
			Date outDate = indf.parse(value);
			result = outdf.format(outDate);
			
        } catch (ParseException e)
        {
        	throw new FormattingException("SKFE2111", new String[]{getInFormat(locale), value}, e);
        }
		
		return result;
	}

}
