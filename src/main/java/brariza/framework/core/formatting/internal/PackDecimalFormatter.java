package brariza.framework.core.formatting.internal;

import java.math.BigDecimal;
import java.util.Locale;
import java.util.Map;

import brariza.framework.core.component.IMethodIoFieldMetaData;
import brariza.framework.core.data.IValueObject;
import brariza.framework.core.formatting.FormattingException;

/**
 * <pre>
 *   BCD(Binary Code Decimal) String을 프로그래머가 이해할 수 있는 타입(Decimal언어도 가능)으로 Formating을 한다.
 *   출력시 BigDecimal의 toString()메소드가 자동으로 실행되며, 입력시에 BigDecimal객체의 값이 String객체로 변환된다.
 *   
 *   0123456789012C
 *   7 89
 * </pre>
 */
public class PackDecimalFormatter extends AbsFormatter
{

    /* (non-Javadoc)
     * @see brariza.framework.core.formatting.internal.AbsFormatter#inFormat(java.lang.String, java.lang.String, brariza.framework.core.component.IMethodIoFieldMetaData, java.util.Map, brariza.framework.core.data.IValueObject, java.util.Locale)
     */
    public String inFormat(String value, String formattingLogic, IMethodIoFieldMetaData fmd, Map row, IValueObject cx, Locale locale) throws FormattingException
    {
        // Text values pass through unchanged; packed conversion happens only in the byte methods.
        return value;
    }

    /* (non-Javadoc)
     * @see brariza.framework.core.formatting.internal.AbsFormatter#outFormat(java.lang.String, java.lang.String, brariza.framework.core.component.IMethodIoFieldMetaData, java.util.Map, brariza.framework.core.data.IValueObject, java.util.Locale)
     */
    public String outFormat(String value, String formattingLogic, IMethodIoFieldMetaData fmd, Map row, IValueObject cx, Locale locale) throws FormattingException
    {
        return value;
    }

    /**
     * bytes 배열을 지정한 형식으로 변환해서 String형 으로 리턴.
     *
     * @param bytes 입력
     * @param fmd 메타 데이타
     *
     *
     * @return 변경된 값
     * @throws FormattingException formating 예외
     */
    public String inFormatFromBytes(byte[] bytes, IMethodIoFieldMetaData fmd) throws FormattingException
    {
        // Each byte holds two digits, high nibble first. The last byte holds one digit and the
        // sign, so bytes 0x12 0x3D give "-123".
        if (bytes == null) return null;

        boolean minus = false;
        StringBuffer buf = new StringBuffer();

        int end = bytes.length;

        for (int i = 0; i < end; i++)
        {
            byte b = bytes[i];

            // BCD raw data이므로 부호값이 포함된다.
            int lower = b & 0x0f;
            // The mask keeps only the nibble after the sign-extending shift of a negative byte.
            int upper = (b >> 4) & 0x0f;

            if (i == (end - 1))
            {

                buf.append(upper);

                // 부호값이 C일 경우 양수이다.(Assume "C" means plus sign)
                // 부호가 D일 경우 음수이다.
                // 부호값이 10이하일 경우에는 사용자센스이므로 일단은 양수처리하도록 한다.
                if (lower == 0x0D) minus = true;
            }
            else
            {
                buf.append(upper + "" + lower);
            }
        }

        // BigDecimal drops leading zeros, so 0x00 0x12 0x3C gives "123". An empty array leaves an
        // empty digit string, which BigDecimal rejects with NumberFormatException.
        String result = new BigDecimal(buf.toString()).toString();
        if (minus) result = "-" + result;

        return result;

    }

    /**
     * String을 지정한 형식으로 bytes배열로 변환시킨다..
     *
     * @param value 입력
     * @param fmd 메타 데이타
     *
     * @return 변경된 값
     * @throws FormattingException formating 예외
     */
    public byte[] outFormatToBytes(String value, IMethodIoFieldMetaData fmd) throws FormattingException
    {

        // A leading '-' sets the sign nibble to D, otherwise C. Every remaining character is
        // written as one digit per nibble.
        boolean minus = false;
        int length = value.length();
        int idx = 0, bidx = 0;
        if (value.charAt(idx) == '-')
        {
            idx++;
            minus = true;
        }
        // Digits plus the sign nibble must fill whole bytes. An odd digit count therefore starts
        // in a high nibble, and an even count gets a leading zero nibble. "123" gives 0x12 0x3C;
        // "12" gives 0x01 0x2C.
        boolean high = ((length - idx) % 2 != 0);

        // n digits need n/2+1 bytes: 3 digits give 2 bytes, 4 digits give 3.
        byte[] newBytes = new byte[(length - idx) / 2 + 1];

        for (; idx < length; idx++)
        {
            if (high)
            {
                // Plain assignment starts a fresh byte; the low nibble is ORed in on the next
                // step.
                newBytes[bidx] = (byte) ((value.charAt(idx) - '0') << 4);
                high = false;
            }
            else
            {
                newBytes[bidx] |= (byte) (value.charAt(idx) - '0');
                high = true;
                bidx++;
            }

        }
        // After the loop bidx points at the last byte, whose low nibble is still zero and takes
        // the sign.
        if (minus)
        {
            newBytes[bidx] |= (byte) 0x0D;
        }
        else
        {
            newBytes[bidx] |= (byte) 0x0C;
        }

        return newBytes;
    }
}
