/*
 * Checks a group of BaseValidatorView objects together. Adding a member also makes this object
 * that member's listener, so each member's notifications are passed on to this object's own
 * listener. validate runs every member and returns true only if all of them pass.
 */
package com.quabelio.business.validator;

import android.view.View;

import java.util.ArrayList;

public class ValidatorViews implements ValidatorListener {

    private static final boolean SHOW_ERROR_DEFAULT_VALUE = true;

    private ArrayList<BaseValidatorView> viewValidators = new ArrayList<BaseValidatorView>();
    private ValidatorListener listener;

    public void addViewValidator(BaseValidatorView viewValidator) {
        viewValidators.add(viewValidator);
        viewValidator.setListener(this);
    }

    public boolean validate() {
        return validate(SHOW_ERROR_DEFAULT_VALUE);
    }

    public boolean validate(boolean showErrors) {

        boolean result = true;

        // There is no early exit: every member is validated and reported with its view even after
        // a failure, and an empty group returns true.
        for (BaseValidatorView viewValidator : viewValidators) {
            boolean isValid = viewValidator.validate(showErrors);
            notifyValidation(viewValidator.getView(), isValid);
            result = result && isValid;
        }

        return result;
    }

    public void setListener(ValidatorListener listener) {
        this.listener = listener;
    }

    public void notifyValidation(View view, boolean isValid) {
        if (listener != null) {
            listener.onValidation(view, isValid);
        }
    }

    @Override
    public void onValidation(View view, boolean isValid) {
        notifyValidation(view, isValid);
    }
}
