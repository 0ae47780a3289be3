package brariza.framework.core.formatting.internal;

import java.util.Locale;
import java.util.Map;

import brariza.framework.core.component.IMethodIoFieldMetaData;
import brariza.framework.core.data.IValueObject;
import brariza.framework.core.formatting.FormattingException;

/**
 * <pre>
 * Null Formatter.
 * input format 없는 아무것도 하지 않는 포매터
 * 
 * output format : 보여질 형식
 * </pre>
 */
public class NullFormatter extends AbsFormatter
{

    /* (non-Javadoc)
     * @see brariza.framework.core.formatting.internal.AbsFormatter#getInFormat(java.util.Locale)
     */
    protected String getInFormat(Locale locale)
    {
        // inFormat and outFormat in this class never read these patterns.
        return "yyyyMMdd";
    }

    /* (non-Javadoc)
     * @see brariza.framework.core.formatting.internal.AbsFormatter#getOutFormat(java.util.Locale)
     */
    protected String getOutFormat(Locale locale)
    {
        return "yyyy-MM-dd";
    }

    /* (non-Javadoc)
     * @see brariza.framework.core.formatting.internal.AbsFormatter#inFormat(java.lang.String, java.lang.String, brariza.framework.core.component.IMethodIoFieldMetaData, java.util.Map, brariza.framework.core.data.IValueObject, java.util.Locale)
     */
    public String inFormat(String value, String formattingLogic, IMethodIoFieldMetaData fmd, Map row, IValueObject cx, Locale locale) throws FormattingException
    {
        // The value is returned unchanged in both directions, null included. formattingLogic, row,
        // context and locale are ignored.
        return value;
    }

    /* (non-Javadoc)
     * @see brariza.framework.core.formatting.internal.AbsFormatter#outFormat(java.lang.String, java.lang.String, brariza.framework.core.component.IMethodIoFieldMetaData, java.util.Map, brariza.framework.core.data.IValueObject, java.util.Locale)
     */
    public String outFormat(String value, String formattingLogic, IMethodIoFieldMetaData fmd, Map row, IValueObject cx, Locale locale) throws FormattingException
    {
        return value;
    }

}
