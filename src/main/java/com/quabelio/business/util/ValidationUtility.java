/*
 * Binds an EditText to a validator view in BaseValidatorView.MODE.MANUAL and adds each validator
 * in list order. An empty list only binds the view.
 */
package com.quabelio.business.util;

import android.widget.EditText;

import com.quabelio.business.validator.BaseValidatorView;
import com.quabelio.business.validator.validators.Validator;

import java.util.List;

public class ValidationUtility {


    public static void setValidatorsToEditText(EditText editText, BaseValidatorView<String> validatorView, List<Validator<String>> validatorList) {
        validatorView.setView(editText, BaseValidatorView.MODE.MANUAL);
        for (Validator<String> validator : validatorList) {
            validatorView.addValidator(validator);
        }
    }
}
