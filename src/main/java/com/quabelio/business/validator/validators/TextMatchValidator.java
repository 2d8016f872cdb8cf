/*
 * Passes only when the value equals the fixed string given at construction; a null value fails.
 */
package com.quabelio.business.validator.validators;

public class TextMatchValidator extends Validator<String> {

    private String match;

    public TextMatchValidator(String match, String error) {

        super(error);
        this.match = match;
    }

    @Override
    public boolean validate(String value) {

        return match.equals(value);
    }
}
