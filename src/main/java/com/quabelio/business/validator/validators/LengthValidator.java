/*
 * Checks the untrimmed length against an inclusive min–max range, and null counts as length 0.
 * With 2 and 4, "ab" passes and "abcde" fails; with min 0, null passes.
 */
package com.quabelio.business.validator.validators;

public class LengthValidator extends Validator<String> {
    private int min;
    private int max;

    public LengthValidator(int min, int max, String error) {
        super(error);
        this.min = min;
        this.max = max;
    }

    @Override
    public boolean validate(String value) {
        int size = 0;
        boolean result = false;
        if (value != null) {
            size = value.length();
        }
        if (size >= min && size <= max) {
            result = true;
        }
        return (result);
    }
}
