/*
 * Limiter with no restriction: validate ignores all of its arguments and returns normally, so any
 * input passes, and getDescription reports that no limit applies.
 */
package brariza.framework.core.validation.internal;

import java.util.Map;

import brariza.framework.core.data.IDataSet;
import brariza.framework.core.validation.ValidationException;

/**
 * 입력제한 없는 입력제한기.
 */
public class NullLimiter extends AbsLimiter {

    public void validate(String input, String fmStr, Map validationValueMap, IDataSet dataSet) throws ValidationException {
        /* 아무 일도 하지 않는다. */
    }

    public String getDescription() {
        return "입력 제한 없음";
    }
}
