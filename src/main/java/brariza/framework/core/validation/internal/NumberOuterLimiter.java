/*
 * Integer limiter that splits the format string at '/' into two bounds, with the literal "null"
 * marking an unset bound, and compares the parsed input against them. A null format, or one with
 * no slash, skips the check entirely, and a non-numeric input or bound raises SKFE2126.
 */
package brariza.framework.core.validation.internal;

import java.util.Map;

import brariza.framework.core.data.IDataSet;
import brariza.framework.core.validation.ValidationException;

/**
 * 정수 범위 외 입력제한기.
 */
public class NumberOuterLimiter extends AbsLimiter {

    public void validate(String input, String fmStr, Map validationValueMap, IDataSet dataSet) throws ValidationException {
        String[] borderValue = null;

        if (fmStr != null) {
            borderValue = fmStr.split("/");
        } else {
        	return;
        }

        if (borderValue.length > 1) {
			try {
				long tempLong = Long.parseLong(input);

				// Both comparisons are nested under this test, so a "null" first bound skips every
				// comparison.
				if (!(borderValue[0].equals("null"))) {
					// The input is rejected when it is greater than the first bound; SKFE2136
					// carries both bounds, and SKFE2137 carries only the first when the second is
					// "null".
					if (Long.parseLong(borderValue[0]) < tempLong) {
						if (!(borderValue[1].equals("null"))) {
							throw new ValidationException("SKFE2136", new String[]{input, borderValue[0], borderValue[1]});
						} else {
							throw new ValidationException("SKFE2137", new String[]{input, borderValue[0]});
						}
					} else if (!(borderValue[1].equals("null")) && tempLong < (Long.parseLong(borderValue[1]))) {
						if (!(borderValue[0].equals("null"))) {
							throw new ValidationException("SKFE2136", new String[]{input, borderValue[0], borderValue[1]});
						} else {
							throw new ValidationException("SKFE2138", new String[]{input, borderValue[1]});
						}
					}
				}
			} catch (NumberFormatException e) {
				throw new ValidationException("SKFE2126", null);
			}
        }
    }

    public String getDescription() {
        return "정수로서 특정 범위 외 입력 가능";
    }
}
