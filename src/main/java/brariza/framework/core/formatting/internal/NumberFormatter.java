package brariza.framework.core.formatting.internal;

import java.util.Locale;

/**
 * <pre>
 * MsgCode : output_Number
 * 
 *  DecimalFormat.parse()메소드를 통해 문자열 -> 숫자로 포맷팅된다.
 *  예를 들어 10,000원과 같은 형식을 10000 으로 바꾼다        
 * 
 * output format : 보여질 형식
 * </pre>
 */
public class NumberFormatter extends AbsNumberFormatter
{

    /**
     * Input pattern "0" drops grouping and output pattern "#,##0" adds it, so 10000 is shown as
     * "10,000".
     */
    protected String getInFormat(Locale locale)
    {

        return "0";

    }

    protected String getOutFormat(Locale locale)
    {

        return "#,##0";

    }

}
