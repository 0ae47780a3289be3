package brariza.framework.core.formatting.internal;

import java.text.ParseException;
import java.util.Locale;
import java.util.Map;

import brariza.framework.core.component.IMethodIoFieldMetaData;
import brariza.framework.core.data.IValueObject;
import brariza.framework.core.formatting.FormattingException;

/**
 * <pre>
 * MsgCode : input_Mask, output_Mask
 * input format : format string고
 * 
 * output format : outformat string
 * </pre>
 */
public class MaskFormatter extends AbsFormatter
{

    /**
     * input 데어타를 지정한 형식으로 변환한다.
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

        // A new javax.swing.text.MaskFormatter is built on every call, so no mask state is shared
        // between calls.
        javax.swing.text.MaskFormatter mf = new javax.swing.text.MaskFormatter();

        try
        {
            // An invalid mask raises ParseException, which is reported as SKFE2113 with the mask.
            mf.setMask(formattingLogic);
        }
        catch (ParseException e)
        {
            throw new FormattingException("SKFE2113", new String[]
            {
                formattingLogic
            }, e);
        }

        try
        {
            // With literals excluded, stringToValue strips the mask's fixed characters. Mask
            // "####-####" turns "1234-5678" into "12345678". Input that does not fit the mask
            // fails as SKFE2114.
            mf.setValueContainsLiteralCharacters(false);
            result = (String) mf.stringToValue(value);

        }
        catch (ParseException e)
        {
            throw new FormattingException("SKFE2114", new String[]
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

        javax.swing.text.MaskFormatter mf = new javax.swing.text.MaskFormatter();

        try
        {

            mf.setMask(formattingLogic);
        }
        catch (ParseException e)
        {
            throw new FormattingException("SKFE2113", new String[]
            {
                formattingLogic
            }, e);
        }

        try
        {
            // Here the value holds only the placeholder characters, and valueToString inserts the
            // literals. Mask "####-####" turns "12345678" into "1234-5678".
            mf.setValueContainsLiteralCharacters(false);
            result = mf.valueToString(value);
        }
        catch (ParseException e)
        {
            throw new FormattingException("SKFE2114", new String[]
            {
                formattingLogic, value
            }, e);
        }

        return result;
    }
}
