package brariza.framework.core.validation.internal;

import brariza.framework.core.validation.ValidationException;

/**
 * 데이터유형(XX.) 검증기의 기본 클래스.
 */
public abstract class AbsTypeValidator {

    /**
     * input 이 자료형식 fmStr 과 자리수 minLength ~ maxLength 에 맞는지 검증한다.
     */
    public abstract void validate(String input, String fmStr, int minLength, int maxLength) throws ValidationException;

    public abstract String getDescription();
}
