package brariza.framework.core.formatting.internal;

import java.util.Locale;

/**
 * <pre>
 * 조작하고 표시할 수 있는 분초 Formatter
 * msgCode : input_Time_Ms, output_Time_Ms 
 * input format :"mmss" 
 *                 
 * output format : "mm:ss"
 * </pre>
 */
public class TimeMsFormatter extends AbsDateFormatter
{

    /* (non-Javadoc)
     * @see brariza.framework.core.formatting.internal.AbsDateFormatter#getInFormat(java.util.Locale)
     */
    protected String getInFormat(Locale locale)
    {

        // Input "3005" is shown as "30:05". The locale argument does not change either pattern.
        return "mmss";
    }

    /* (non-Javadoc)
     * @see brariza.framework.core.formatting.internal.AbsDateFormatter#getOutFormat(java.util.Locale)
     */
    protected String getOutFormat(Locale locale)
    {
        return "mm:ss";
    }

}
