/*
 * Base for typed checks: subclasses implement validate, and the constructor's error string is only
 * stored and returned.
 */
package com.quabelio.business.validator.validators;

public abstract class Validator<T> {

    private String error;

    public Validator(String error) {
        this.error = error;
    }

    public String getErrorString() {
        return error;
    }

    public abstract boolean validate(T value);
}
