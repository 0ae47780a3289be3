/*
 * Type validator that accepts everything: validate ignores input, format and lengths and never
 * throws a ValidationException.
 */
package brariza.framework.core.validation.internal;

import brariza.framework.core.validation.ValidationException;

/**
 * 무검증.
 */
public class NullValidator extends AbsTypeValidator {

    public void validate(String input, String fmStr, int minLength, int maxLength) throws ValidationException {
        // 아무 일도 하지 않는다.
    }

    public String getDescription() {
        return "무검증";
    }

}
