/*
 * Requires the trimmed value to have at least the given number of characters, with no upper bound
 * and no check on which characters they are. Blank or null text fails. With 8, " 1234567 " fails.
 */
package com.quabelio.business.validator.validators;

public class PhoneNumberValidator extends Validator<String> {

    public static int PHONE_NUMBER_LENGTH = 8;
    private int from;

    public PhoneNumberValidator(int size, String error) {

        super(error);
        this.from = size;
    }

    @Override
    public boolean validate(String value) {
        boolean result = false;
        if ((value != null) && !value.trim().equals("")) {
            value = value.trim();
            int size = value.length();
            if (size >= from) {
                result = true;
            }
        }
        return result;
    }
}
