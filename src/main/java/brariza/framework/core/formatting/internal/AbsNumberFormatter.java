/*
 * Converts number text between a stored DecimalFormat pattern and a display pattern from
 * subclasses, parsing with one and formatting with the other. inFormat goes from display to stored
 * and outFormat does the reverse. Both formats are built per call with the JVM default locale's
 * symbols.
 */
package brariza.framework.core.formatting.internal;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;
import java.util.Map;

import brariza.framework.core.component.IMethodIoFieldMetaData;
import brariza.framework.core.data.IValueObject;
import brariza.framework.core.formatting.FormattingException;

public abstract class AbsNumberFormatter extends AbsFormatter
{
	protected abstract String getInFormat(Locale locale);
	protected abstract String getOutFormat(Locale locale);

	public String inFormat(String value, String formattingLogic, IMethodIoFieldMetaData fmd, Map currentRow, IValueObject dataSet, Locale locale) throws FormattingException
	{
		String result = value;
		try
        {
			NumberFormat innf = new DecimalFormat(getInFormat(locale));
			NumberFormat outnf = new DecimalFormat(getOutFormat(locale));
			
			// NumberFormat.parse reads from the start and may stop before the end, so trailing
			// text is dropped. For example, with a display pattern of #,##0 and a stored pattern
			// of 0, "1,234" parses to 1234 and is written back as "1234".
			Number num = outnf.parse(value);
			result = innf.format(num);
			
        } catch (ParseException e)
        {
        	throw new FormattingException("SKFE2112", new String[]{getOutFormat(locale), value}, e);
        }
		
		return result;
	}

	public String outFormat(String value, String formattingLogic, IMethodIoFieldMetaData fmd, Map currentRow, IValueObject dataSet, Locale locale) throws FormattingException
	{
		String result = value;
		try
        {
			NumberFormat innf = new DecimalFormat(getInFormat(locale));
			NumberFormat outnf = new DecimalFormat(getOutFormat(locale));
			
			Number num = innf.parse(value);
			result = outnf.format(num);
			
        } catch (ParseException e)
        {
        	throw new FormattingException("SKFE2112", new String[]{getInFormat(locale), value}, e);
        }
		
		return result;
	}

}
