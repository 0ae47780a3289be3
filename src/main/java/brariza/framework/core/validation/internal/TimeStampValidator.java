/*
 * Checks a 14-digit yyyyMMddHHmmss timestamp. validate checks length (SKFE2125) and digits
 * (SKFE2126), then slices the string into numbers, passing the date part to validateDate and the
 * time part to validateTime, which throw SKFE2127 on the first bad field. validateDate relies on
 * isLeapYear and the shared daysOfMonth table; validateTime reads the format string, where "24"
 * selects a 0-23 hour and anything else a 1-12 hour.
 */
package brariza.framework.core.validation.internal;

import brariza.framework.core.validation.ValidationException;

import org.apache.commons.lang.StringUtils;

/**
 * 날짜시각형 검증기. yyyyMMddHHmmss 타입 검증
 */
public class TimeStampValidator extends AbsTypeValidator {
    public void validate(String input, String fmStr, int minLength, int maxLength) throws ValidationException {
        if (input.length() != 14) {
            throw new ValidationException("SKFE2125", new String[]{input});
        }

        if (!StringUtils.isNumeric(input)) {
            throw new ValidationException("SKFE2126", null);
        }

        // Parsing runs only after both checks, so each substring is all digits and parseInt cannot
        // fail here.
        int year = Integer.parseInt(input.substring(0, 4));
        int month = Integer.parseInt(input.substring(4, 6));
        int day = Integer.parseInt(input.substring(6, 8));

        /*
         * 각 값에 대한 유효성 확인
         */
        validateDate(year, month, day, input);

        // Hour, minute and second come from positions 8-9, 10-11 and 12-13.
        int hour = Integer.parseInt(input.substring(8, 10));
        int min = Integer.parseInt(input.substring(10, 12));
        int sec = Integer.parseInt(input.substring(12, 14));

        // The time is checked only after the date passes, so a bad date is reported before a bad
        // time.
        validateTime(hour, min, sec, fmStr, input);
    }

    public boolean isLeapYear(int theYear) {
        // Years divisible by 400 are leap, other multiples of 100 are not, and remaining multiples
        // of 4 are; for example 400 and 8 are leap, 100 is not.
        return (theYear % 400 == 0) || ((theYear % 100 != 0) && (theYear % 4 == 0));
    }

    protected void validateDate(int year, int month, int day, String input) throws ValidationException {
        /* 연 유효성 */
        if (year < 1) {
            throw new ValidationException("SKFE2127", new String[]{"yyyyMMdd", input});
        }

        /* 월 유효성 */
        if (month < 1 || month > 12) {
            throw new ValidationException("SKFE2127", new String[]{"yyyyMMdd", input});
        }

        /* 일 유효성 */
        if (day < 1) {
            throw new ValidationException("SKFE2127", new String[]{"yyyyMMdd", input});
        }

        /* 윤년 일때.. 29일 날짜 처리. */
        if (isLeapYear(year) && month == 2 && day == 29) {
            return;
        }

        /* 한달에 최대 날짜값보다 입력된 날짜값이 더 많은 경우 예외. */
        if (day > daysOfMonth[month - 1]) {
            throw new ValidationException("SKFE2127", new String[]{"yyyyMMdd", input});
        }
    }

    /**
     * 유효한 시간 값 확인하기
     * @param hour
     * @param min
     * @param sec
     * @param fmStr
     * @param input
     * @throws ValidationException 시간값이 유효하지 않을 경우
     */
    protected void validateTime(int hour, int min, int sec, String fmStr, String input) throws ValidationException {
        /* 24시간제 HH, 24시간제 아닌경우 hh 구분하기 */
        if (fmStr != null && fmStr.equals("24")) {
            if (hour > 23 || hour < 0) {
                throw new ValidationException("SKFE2127", new String[]{"HH", Integer.toString(hour)});
            }
        } else {
            // Without the "24" format, hour 00 and hours 13-23 are rejected.
            if (hour > 12 || hour < 1) {
                throw new ValidationException("SKFE2127", new String[]{"hh", Integer.toString(hour)});
            }
        }

        /* 분, 초 */
        if (min < 0 || min > 59 || sec < 0 || sec > 59) {
            if (fmStr != null && fmStr.equals("24")) {
            	throw new ValidationException("SKFE2127", new String[]{"HHmmss", input});
            } else {
            	throw new ValidationException("SKFE2127", new String[]{"hhmmss", input});
            }
        }
    }

    /**
     * Days per month from January, indexed by month minus one; February holds the non-leap 28 and
     * leap years are handled in validateDate. Being static and not final, it is shared by every
     * instance and subclass.
     */
    protected static int[] daysOfMonth = {31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};

    public String getDescription() {
        return "yyyyMMddHHmmss 타임스탬프형 검증";
    }

}
