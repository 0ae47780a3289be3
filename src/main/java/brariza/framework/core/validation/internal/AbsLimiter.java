package brariza.framework.core.validation.internal;

import java.util.Map;

import brariza.framework.core.data.IDataSet;
import brariza.framework.core.validation.ValidationException;

/**
 * 데이터입력한계구분(XH.) 입력제한기의 기본 클래스.
 */
public abstract class AbsLimiter {

    /**
     * input 이 입력한계 로직 fmStr 의 범위에 드는지 검증한다.
     */
    public abstract void validate(String input, String fmStr, Map validationValueMap, IDataSet dataSet) throws ValidationException;

    public abstract String getDescription();
}
