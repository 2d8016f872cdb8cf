/*
 * Checks a TextView's text directly rather than through the Validator hierarchy. validate clears
 * the old error, requires more than mMinSymbols characters, logs the result and sets mError on the
 * view on failure. With the defaults, any non-empty text passes.
 */
package com.quabelio.business.validator.validators;

import android.util.Log;
import android.widget.EditText;
import android.widget.TextView;

public class BaseValidator {
    private static final String DEFAULT_ERROR = "Field is empty or invalid";
    protected static final int DEFAULT_MIN_SYMBOLS = 0;
    protected String mError;
    protected int mMinSymbols;

    protected EditText mText;

    public BaseValidator(String error) {
        this(error, DEFAULT_MIN_SYMBOLS);
    }

    public BaseValidator() {
        this(DEFAULT_ERROR, DEFAULT_MIN_SYMBOLS);
    }

    public void setEditText(EditText editText) {
        mText = editText;
    }

    public BaseValidator(String error, int minSymbols) {
        mError = error;
        mMinSymbols = minSymbols;
    }

    public boolean validate(TextView editText) {
        editText.setError(null);

        String string = editText.getText().toString();

        boolean result = notEmpty(string, mMinSymbols);
        Log.i("swipe","validation value???????????????"+result);
        if (!result) {
            editText.setError(mError);
        }

        return result;
    }

    /**
     * The comparison is strictly greater: with minSymbols 3, "abc" fails and "abcd" passes, and
     * null always fails.
     */
    public static boolean notEmpty(String string, int minSymbols) {
        return (string != null && string.length() > minSymbols);
    }
}
