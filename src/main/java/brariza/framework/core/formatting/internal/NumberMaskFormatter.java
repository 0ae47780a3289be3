package brariza.framework.core.formatting.internal;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;
import java.util.Map;

import brariza.framework.core.component.IMethodIoFieldMetaData;
import brariza.framework.core.data.IValueObject;
import brariza.framework.core.formatting.FormattingException;

/**
 * <pre>
 * MsgCode : input_NumberMask, output_NumberMask
 * input format : 입력될 형식
 * 
 * output format : 보여질 형식
 * </pre>
 */
public class NumberMaskFormatter extends AbsFormatter
{

    /**
     * input 데이타를 지정한 형식으로 변환한다.
     *
     * @param value 입력. 예를들어 0000 이라면 format대로 변환이 된다. format 자체가 0000-0000 form이라면 format은 full 값으로 0000-0000이 들어가야 한다.
     * @param formattingLogic 형식
     * @param fmd 메타 데이타
     * @param row 데이타 맵
     * @param cx 컨텍스트
     * @param locale 로케일
     * @return 변경된 값
     * @throws FormattingException formating 예외
     */
    public String inFormat(String value, String formattingLogic, IMethodIoFieldMetaData fmd, Map row, IValueObject cx, Locale locale) throws FormattingException
    {
        String result = value;

        try
        {
            // The format is built with the JVM default locale's symbols; the locale argument is
            // not used. An invalid pattern throws IllegalArgumentException, which is not wrapped.
            NumberFormat innf = new DecimalFormat(formattingLogic);

            // parse reads the leading number and ignores trailing text. Only text with no leading
            // number raises ParseException, reported as SKFE2112.
            Number num = innf.parse(value);
            // Grouping is switched off after parsing so the stored value has no separators.
            // Pattern "#,##0" turns "1,234" into "1234".
            innf.setGroupingUsed(false);
            result = innf.format(num);

        }
        catch (ParseException e)
        {
            throw new FormattingException("SKFE2112", new String[]
            {
                formattingLogic, value
            }, e);
        }

        return result;
    }

    /**
     * output 데이타를 지정한 형식으로 변환한다.
     *
     * @param value 입력. 예를들어 0000 이라면 format대로 변환이 된다. format 자체가 0000-0000 form이라면 format은 full 값으로 0000-0000이 들어가야 한다.
     * @param formattingLogic 형식
     * @param fmd 메타 데이타
     * @param row 데이타 맵
     * @param cx 컨텍스트
     * @param locale 로케일
     * @return 변경된 값
     * @throws FormattingException formating 예외
     */
    public String outFormat(String value, String formattingLogic, IMethodIoFieldMetaData fmd, Map row, IValueObject cx, Locale locale) throws FormattingException
    {
        String result = value;

        try
        {
            NumberFormat outnf = new DecimalFormat(formattingLogic);
            Number num = outnf.parse(value);
            // Grouping is on for display. Pattern "#,##0" turns "1234" into "1,234".
            outnf.setGroupingUsed(true);
            result = outnf.format(num);
        }
        catch (ParseException e)
        {
            throw new FormattingException("SKFE2112", new String[]
            {
                formattingLogic, value
            }, e);
        }

        return result;
    }

}
