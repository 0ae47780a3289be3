package brariza.framework.core.validation.internal;

import brariza.framework.core.validation.ValidationException;

/**
 * 실수형 검증기.
 */
public class RealNumberValidator extends AbsTypeValidator {

    /**
     * minLength is the required integer-part length and maxLength the required fraction length; -1
     * turns either check off. Example: 3 and 2 accept "123.45" and reject "12.345".
     */
    public void validate(String input, String fmStr, int minLength, int maxLength) throws ValidationException {
        // 스트링 사이즈 체크
        if (input.length() == 0) {
            throw new ValidationException("SKFE2121", new String[]{"1"});
        }

        boolean isPoint = false; // '.' 을 체크한다

        for (int i = 0; i < input.length(); i++) {
            char ch = input.charAt(i);

            if (ch == '.') {
                System.out.println((i - 1) + " , " + (input.length() - i - 1));

                // isPoint makes a second '.' fail here before the length checks matter.
                if (isPoint || minLength > (-1) && i != minLength) { // 정수부 길이 검사, min>(-1)은 정수부 길이가 설정되었을때에만 검사하기 위함
                    throw new ValidationException("SKFE2133", new String[]{Integer.toString(minLength)});
                }
                if (isPoint || maxLength > (-1) && input.length() - i - 1 != maxLength) { // 소수부 길이 검사, max>(-1)은 소수부 길이가 설정되었을때에만 검사하기 위함
                    throw new ValidationException("SKFE2134", new String[]{Integer.toString(maxLength)});
                }
                isPoint = true;
            } else {
                if (ch < '0' || ch > '9') { // 숫자 0~9 검사
                    throw new ValidationException("SKFE2132", null);
                }
            }
        }

        // Without a '.', any fraction length above zero fails, and a set integer length must equal
        // the whole input length.
        if (!isPoint) { // 소수점 표시가 없었을 경우
            if ((minLength > (-1) && input.length() != minLength) || (maxLength > 0)) { // 소수부가 있을경우
                throw new ValidationException("SKFE2133", new String[]{Integer.toString(minLength)});
            }
        }
    }

    public String getDescription() {
        return "실수형";
    }

}
