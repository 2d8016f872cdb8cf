package com.quabelio.business.validator;

import android.view.View;
import android.widget.EditText;

/**
 * Validates the text of one EditText.
 */
public class EditTextValidatorView extends BaseValidatorView<String> {

    private EditText editText;

    /**
     * The view must be an EditText. The mode is not used: validation runs only when validate is
     * called, as in MANUAL mode.
     */
    @Override
    public BaseValidatorView<String> setView(View view, int mode) {
        editText = (EditText) view;
        return this;
    }

    @Override
    public View getView() {
        return editText;
    }

    @Override
    protected String getValue() {
        return editText.getText().toString();
    }
}
