/*
 * Checks a six-digit time string of hour, minute and second, two digits each. A format of "24"
 * selects a 0-23 hour and anything else, including null, a 1-12 hour; minutes and seconds must be
 * 0-59. Each failure raises SKFE2127: shape, minute and second errors carry the pattern (HHmmss or
 * hhmmss by format) and the whole input, while an hour error carries HH or hh and the parsed hour.
 */
package brariza.framework.core.validation.internal;

import brariza.framework.core.validation.ValidationException;

import org.apache.commons.lang.StringUtils;

/**
 * 시각형 검증기. HHMISS 타입 검증
 */
public class TimeValidator extends AbsTypeValidator {

    public void validate(String input, String fmStr, int minLength, int maxLength) throws ValidationException {
        if ((input.length() != 6) || !StringUtils.isNumeric(input)) {
            if (fmStr != null && fmStr.equals("24")) {
            	throw new ValidationException("SKFE2127", new String[]{"HHmmss", input});
            } else {
            	throw new ValidationException("SKFE2127", new String[]{"hhmmss", input});
            }
        }

        // Example: "000000" gives hour 0, which passes with format "24" but fails the 12-hour
        // check; "126000" fails on its minute of 60.
        int hour = Integer.parseInt(input.substring(0, 2));
        int min = Integer.parseInt(input.substring(2, 4));
        int sec = Integer.parseInt(input.substring(4, 6));

        /* 시 유효성 확인 */
        if (fmStr != null && fmStr.equals("24")) {
            if (hour > 23 || hour < 0) {
            	throw new ValidationException("SKFE2127", new String[]{"HH", Integer.toString(hour)});
            }
        } else {
            if (hour > 12 || hour < 1) {
                throw new ValidationException("SKFE2127", new String[]{"hh", Integer.toString(hour)});
            }
        }

        /* 분 유효성 확인 */
        if (min < 0 || min > 59) {
        	if (fmStr != null && fmStr.equals("24")) {
        		throw new ValidationException("SKFE2127", new String[]{"HHmmss", input});
        	} else {
        		throw new ValidationException("SKFE2127", new String[]{"hhmmss", input});
        	}
        }

        /* 초 유효성 확인 */
        if (sec < 0 || sec > 59) {
        	if (fmStr != null && fmStr.equals("24")) {
        		throw new ValidationException("SKFE2127", new String[]{"HHmmss", input});
        	} else {
        		throw new ValidationException("SKFE2127", new String[]{"hhmmss", input});
        	}
        }
    }

    public String getDescription() {
        return "HHMISS 시각형 검증. (포맷이 '24'이면 24시간제)";
    }
}
