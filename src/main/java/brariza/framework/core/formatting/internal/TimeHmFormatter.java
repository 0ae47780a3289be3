package brariza.framework.core.formatting.internal;

import java.util.Locale;

/**
 * <pre>
 * 조작하고 표시할 수 있는 시분 Formatter
 * msgCode : input_Time_Hm, output_Time_Hm
 * input format :"HHmm" 
 *                 
 * output format : "HH:mm"
 * </pre>
 */
public class TimeHmFormatter extends AbsDateFormatter
{

    /* (non-Javadoc)
     * @see brariza.framework.core.formatting.internal.AbsDateFormatter#getInFormat(java.util.Locale)
     */
    protected String getInFormat(Locale locale)
    {
        // Input "0930" is shown as "09:30". The locale argument does not change either pattern.
        return "HHmm";
    }

    /* (non-Javadoc)
     * @see brariza.framework.core.formatting.internal.AbsDateFormatter#getOutFormat(java.util.Locale)
     */
    protected String getOutFormat(Locale locale)
    {
        return "HH:mm";
    }

}
