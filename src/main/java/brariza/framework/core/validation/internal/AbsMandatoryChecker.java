package brariza.framework.core.validation.internal;

import java.util.Map;

import brariza.framework.core.data.IDataSet;
import brariza.framework.core.validation.ValidationException;

/**
 * 데이터값 필수여부(X.) 검증기의 기본 클래스.
 */
public abstract class AbsMandatoryChecker {

    /**
     * input 이 필수여부 로직 filedLogic 에 맞는지 검증한다.
     */
    public abstract void checkMandatory(String input, String filedLogic, Map validationValueMap, IDataSet dataSet) throws ValidationException;
}
