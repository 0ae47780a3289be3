/*
 * Limits an integer input to an inclusive range written as "lower/upper" in the format string,
 * where the literal "null" leaves that side open. A null format, or one with no slash, skips the
 * check. A value below the lower bound or above the upper bound raises SKFE2135 when both bounds
 * are set, or otherwise SKFE2138 or SKFE2137 naming the single bound that applies.
 */
package brariza.framework.core.validation.internal;

import java.util.Map;

import brariza.framework.core.data.IDataSet;
import brariza.framework.core.validation.ValidationException;

/**
 * 정수 범위 내 입력제한기.
 */
public class NumberInterLimiter extends AbsLimiter {

    public void validate(String input, String fmStr, Map validationValueMap, IDataSet dataSet) throws ValidationException {
        String[] borderValue = null;

        if (fmStr != null) {
            // Example: "1/100" splits into {"1","100"}; input "150" exceeds 100, and because both
            // bounds are set it raises SKFE2135.
            borderValue = fmStr.split("/");
        } else {
            return;
        }

        try {
            // A format with only one part yields a length-1 array, so no parsing or comparison
            // happens.
            if (borderValue.length > 1) {
                long tempLong = Long.parseLong(input);

                if (!(borderValue[0].equals("null")) && Long.parseLong(borderValue[0]) > tempLong) {
                    if (!(borderValue[1].equals("null"))) {
                        throw new ValidationException("SKFE2135", new String[]{input, borderValue[0], borderValue[1]});
                    } else {
                        throw new ValidationException("SKFE2138", new String[]{input, borderValue[0]});
                    }
                } else if (!(borderValue[1].equals("null")) && Long.parseLong(borderValue[1]) < tempLong) {
                    if (!(borderValue[0].equals("null"))) {
                        throw new ValidationException("SKFE2135", new String[]{input, borderValue[0], borderValue[1]});
                    } else {
                        throw new ValidationException("SKFE2137", new String[]{input, borderValue[1]});
                    }
                }
            }
        } catch (NumberFormatException ne) {
            // A non-numeric input or bound lands here; when both bounds are set it is reported as
            // the same out-of-range SKFE2135.
            if (!(borderValue[0].equals("null")) && !(borderValue[1].equals("null"))) {
                throw new ValidationException("SKFE2135", new String[]{input, borderValue[0], borderValue[1]});
            }
            throw new ValidationException("", null);
        }
    }

    public String getDescription() {
        return "정수로서 특정 범위 내 입력 가능";
    }
}
