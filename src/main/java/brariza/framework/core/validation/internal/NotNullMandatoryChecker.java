/*
 * Rejects only a null input, with SKFE2141 and no message arguments; an empty string passes, and
 * the field logic, value map and data set are ignored.
 */
package brariza.framework.core.validation.internal;

import java.util.Map;

import brariza.framework.core.data.IDataSet;
import brariza.framework.core.validation.ValidationException;

/**
 * Null 처리 안함.
 */
public class NotNullMandatoryChecker extends AbsMandatoryChecker {

    public void checkMandatory(String input, String filedLogic, Map validationValueMap, IDataSet dataSet) throws ValidationException {
        if (input == null) {
            throw new ValidationException("SKFE2141", null);
        }
    }

}
