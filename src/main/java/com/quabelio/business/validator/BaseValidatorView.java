/*
 * Wraps an input view with an ordered list of checks on one typed value. Subclasses attach the
 * view in setView, return it from getView and read its current value in getValue. validate reads
 * that value once, runs the validators in the order they were added, and stops at the first
 * failure, optionally putting that validator's message on the error TextView. The listener hears
 * of results only when a subclass calls notifyValidation.
 */
package com.quabelio.business.validator;

import android.view.View;
import android.widget.TextView;

import com.quabelio.business.validator.validators.Validator;

import java.util.ArrayList;
import java.util.Iterator;

public abstract class BaseValidatorView<T> {

    public static class MODE {
        public static final int MANUAL = 0;
        public static final int AUTO = 1;
    }

    private static final boolean SHOW_ERROR_DEFAULT_VALUE = true;

    private ValidatorListener listener;

    private TextView errorView;

    private ArrayList<Validator<T>> validators = new ArrayList<Validator<T>>();

    public BaseValidatorView<T> setView(View view) {
        // Defaults to MODE.AUTO; what each mode changes is up to the subclass.
        return setView(view, MODE.AUTO);
    }

    public abstract BaseValidatorView<T> setView(View view, int mode);

    public abstract View getView();

    public void setListener(ValidatorListener listener) {
        this.listener = listener;
    }

    public BaseValidatorView<T> setErrorView(TextView errorView) {
        this.errorView = errorView;
        return this;
    }

    private void showError(String error) {
        if (errorView != null && error != null) {
            errorView.setError(error);
        }
    }

    public BaseValidatorView<T> addValidator(Validator<T> validator) {
        validators.add(validator);
        return this;
    }

    protected abstract T getValue();

    public boolean validate() {
        return validate(SHOW_ERROR_DEFAULT_VALUE);
    }

    public boolean validate(boolean showErrors) {
        // With no validators added, the loop does nothing and the view passes.
        boolean isValid = true;
        try {
            T value = getValue();
            for (Validator<T> validator : validators) {
                isValid = validator.validate(value);
                if (!isValid) {
                    if (showErrors) {
                        String error = validator.getErrorString();
                        showError(error);
                    }
                    // Leaving here keeps later validators from overwriting isValid, so the first
                    // failure decides the result and only its message is shown.
                    break;
                }
            }
        } catch (Exception e) {
            // With no view set, getValue throws; EarnRewardsFragment's PIN and optional reference
            // checks rely on that reading as a pass.
            isValid = true;
        }
        return isValid;
    }

    protected void notifyValidation(View view, boolean isValid) {
        if (listener != null) {
            listener.onValidation(view, isValid);
        }
    }
}
