/*
 * Checks an input string against a mask of the same length, one position at a time: X accepts an
 * ASCII letter, # accepts an ASCII digit, and any other mask character must appear literally. Any
 * mismatch, including a length difference, raises SKFE2131 carrying the mask and the input; the
 * length arguments are not consulted.
 */
package brariza.framework.core.validation.internal;

import brariza.framework.core.validation.ValidationException;

/**
 * 문자 마스크형 검증기.
 * <p> X:alphabet, #:number
 */
public class MaskValidator extends AbsTypeValidator {

    public void validate(String input, String fmStr, int minLength, int maxLength) throws ValidationException {
        /* 입력값과 포맷의 사이즈가 일치하지 않는다면  */
        if (fmStr.length() != input.length()) {
           throw new ValidationException("SKFE2131", new String[]{fmStr, input});
        }

        /* 루프를 돌면서 포맷 확인하기 */
        for (int res = 0; res < fmStr.length(); res++) {
            char formatSymbol = fmStr.charAt(res); /* 포맷문자 */
            char oneChar = input.charAt(res); /* 입력값 */
            boolean isValidate = false; /* 문자 */

            switch (formatSymbol) {
                case 'X' :
                    // Only ASCII A-Z and a-z count, so letters from other scripts fail.
                    if ((oneChar >= 'A' && oneChar <= 'Z') || (oneChar >= 'a' && oneChar <= 'z')) {
                        isValidate = true;
                    }
                    break;
                case '#' :
                    if (oneChar >= '0' && oneChar <= '9') {
                        isValidate = true;
                    }
                    break;
                // Example: mask "XX-##" with "ab-12" passes, while "ab_12" fails at index 2
                // because '_' is not the literal '-'.
                default :
                    if (formatSymbol == oneChar) {
                        isValidate = true;
                    }
            }

            if (!isValidate) {
                throw new ValidationException("SKFE2131", new String[]{fmStr, input});
            }
        }
    }

    public String getDescription() {
        return "문자 마스크형 - X:alphabet, #:number";
    }
}
