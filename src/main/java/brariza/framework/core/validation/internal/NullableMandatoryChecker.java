/*
 * Mandatory check that never rejects: checkMandatory ignores its arguments and returns normally
 * even for a null input, unlike the checker that throws SKFE2141.
 */
package brariza.framework.core.validation.internal;

import java.util.Map;

import brariza.framework.core.data.IDataSet;
import brariza.framework.core.validation.ValidationException;

/**
 * nullable 검증기.
 */
public class NullableMandatoryChecker extends AbsMandatoryChecker {

    public void checkMandatory(String input, String filedLogic, Map validationValueMap, IDataSet dataSet) throws ValidationException {
    	// 아무 일도 하지 않는다. input이 null이더라도
    }
}
