package brariza.framework.core.formatting.internal;

import java.util.Locale;

/**
 * <pre>
 * 시분초 Formatter
 * msgCode : input_Time, output_Time
 * input format :"HHmmss" 
 *                 
 * output format : "HH:mm:ss"
 * </pre>
 */
public class TimeFormatter extends AbsDateFormatter
{

    /* (non-Javadoc)
     * @see brariza.framework.core.formatting.internal.AbsDateFormatter#getInFormat(java.util.Locale)
     */
    protected String getInFormat(Locale locale)
    {

        // Input "093005" is shown as "09:30:05". The locale argument does not change either
        // pattern.
        return "HHmmss";

    }

    /* (non-Javadoc)
     * @see brariza.framework.core.formatting.internal.AbsDateFormatter#getOutFormat(java.util.Locale)
     */
    protected String getOutFormat(Locale locale)
    {
        return "HH:mm:ss";
    }

}
