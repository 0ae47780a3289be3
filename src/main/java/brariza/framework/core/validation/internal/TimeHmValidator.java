/*
 * Checks a four-digit time string, hour in the first two digits and minutes in the last two. A
 * format of "24" selects a 0-23 hour and anything else, including null, a 1-12 hour; minutes must
 * be 0-59. Each failure raises SKFE2127, with the pattern and whole input for shape errors, or the
 * field name and parsed value for range errors.
 */
package brariza.framework.core.validation.internal;

import brariza.framework.core.validation.ValidationException;

import org.apache.commons.lang.StringUtils;

/**
 * 시각형 검증기.
 */
public class TimeHmValidator extends AbsTypeValidator {

    public void validate(String input, String fmStr, int minLength, int maxLength) throws ValidationException {
        /* 시각 길이가 네자리가 아니거나 숫자가 아니면 예외 */
        if ((input.length() != 4) || !StringUtils.isNumeric(input)) {
            if (fmStr != null && fmStr.equals("24")) {
            	throw new ValidationException("SKFE2127", new String[]{"HHmm", input});
            } else {
            	throw new ValidationException("SKFE2127", new String[]{"hhmm", input});
            }
        }

        // Example: "0930" gives hour 9 and minute 30, valid in both modes, while "0030" fails
        // unless the format is "24".
        int hour = Integer.parseInt(input.substring(0, 2));
        int min = Integer.parseInt(input.substring(2, 4));

        /* 포맷에따른 시간 */
        if (fmStr != null && fmStr.equals("24")) {
            if (hour > 23 || hour < 0) {
            	throw new ValidationException("SKFE2127", new String[]{"HH", Integer.toString(hour)});
            }
        } else {
            if (hour > 12 || hour < 1) {
                throw new ValidationException("SKFE2127", new String[]{"hh", Integer.toString(hour)});
            }
        }

        /* 분 */
        if (min < 0 || min > 59) {
            throw new ValidationException("SKFE2127", new String[]{"mm", Integer.toString(min)});
        }
    }

    public String getDescription() {
        return "HHMI 시각형 검증. (포맷이 '24'이면 24시간제)";
    }

}
