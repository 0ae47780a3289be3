/*
 * Supplies the minute-second pattern for a locale. The pattern from getFormat serves input and
 * output alike, and mmss is used when the lookup gives null or an empty string.
 */
package brariza.framework.core.formatting.internal;

import java.util.Locale;

/**
 * <pre>
 * 국제화된 분초 Formatter
 * msgCode : i18n_Time_Ms
 * </pre>
 */
public class I18nTimeMsFormatter extends AbsI18nDateFormatter
{

    protected String getInFormat(Locale locale)
    {
        String format = getFormat(locale);
        // An empty pattern counts as missing, the same as null.
        if (format == null || format.length() < 1)
            return "mmss";
        return format;
    }

    protected String getOutFormat(Locale locale)
    {
        String format = getFormat(locale);
        if (format == null || format.length() < 1)
            return "mmss";
        return format;
    }

}
