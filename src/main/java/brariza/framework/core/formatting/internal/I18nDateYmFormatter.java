/*
 * Supplies the year-month pattern for a locale. The pattern from the inherited getFormat is used
 * for both parsing and display, and yyyyMM is used when that lookup gives null or an empty string.
 */
package brariza.framework.core.formatting.internal;

import java.util.Locale;

/**
 * <pre>
 * 국제화된 년월 Formatter
 * msgCode : i18n_Date_Ym
 * </pre>
 */
public class I18nDateYmFormatter extends AbsI18nDateFormatter
{
    protected String getInFormat(Locale locale)
    {
        String format = getFormat(locale);
        // An empty pattern counts as missing, the same as null.
        if (format == null || format.length() < 1)
            return "yyyyMM";
        return format;
    }

    protected String getOutFormat(Locale locale)
    {
        String format = getFormat(locale);
        if (format == null || format.length() < 1)
            return "yyyyMM";
        return format;
    }
}
