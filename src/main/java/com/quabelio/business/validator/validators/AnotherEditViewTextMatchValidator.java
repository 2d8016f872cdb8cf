/*
 * Passes when the value exactly equals the given EditText's text, which is read fresh on each
 * call; a null value fails.
 */
package com.quabelio.business.validator.validators;

import android.widget.EditText;

public class AnotherEditViewTextMatchValidator extends Validator<String> {

    private EditText viewToMatch;

    public AnotherEditViewTextMatchValidator(EditText viewToMatch, String error) {

        super(error);
        this.viewToMatch = viewToMatch;
    }

    @Override
    public boolean validate(String value) {
        String match = viewToMatch.getText().toString();
        return match.equals(value);
    }
}
