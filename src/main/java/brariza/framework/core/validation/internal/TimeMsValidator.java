/*
 * Checks a four-digit mmss string: minutes from the first two digits and seconds from the last
 * two, each in 0-59. Every failure raises SKFE2127 with the pattern "mmss" and the whole input;
 * the format and length arguments are ignored.
 */
package brariza.framework.core.validation.internal;

import brariza.framework.core.validation.ValidationException;

import org.apache.commons.lang.StringUtils;

/**
 * 시각형 검증기. MMSS방식
 */
public class TimeMsValidator extends AbsTypeValidator {

    public void validate(String input, String fmStr, int minLength, int maxLength) throws ValidationException {
        if ((input.length() != 4) || !StringUtils.isNumeric(input)) {
            throw new ValidationException("SKFE2127", new String[]{"mmss", input});
        }

        // Example: "5960" parses to 59 minutes and 60 seconds and fails on the seconds check.
        int min = Integer.parseInt(input.substring(0, 2));
        int sec = Integer.parseInt(input.substring(2, 4));

        /* 분 유효성 확인 */
        if (min < 0 || min > 59) {
            throw new ValidationException("SKFE2127", new String[]{"mmss", input});
        }

        /* 초 유효성 확인 */
        if (sec < 0 || sec > 59) {
            throw new ValidationException("SKFE2127", new String[]{"mmss", input});
        }
    }

    public String getDescription() {
        return "MISS 시각형 검증.";
    }
}
