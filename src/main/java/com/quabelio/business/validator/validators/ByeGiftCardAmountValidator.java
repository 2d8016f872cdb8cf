package com.quabelio.business.validator.validators;

public class ByeGiftCardAmountValidator extends Validator<String> {

    private int startRange;
    private int endRange;
    private int totalAmount;

    public ByeGiftCardAmountValidator(int startRange, int endRange, String error) {

        super(error);
        this.startRange = startRange;
        this.endRange = endRange;
    }

    /**
     * Checks the trimmed text as an integer against an inclusive range. With 1 and 500, " 500 "
     * passes and "501" fails. Blank or null text, or text that is not a whole number, fails.
     */
    @Override
    public boolean validate(String value) {
        boolean result = false;
        if (value != null && !value.trim().equals("")) {
            value = value.trim();
            try {
                int amount = Integer.valueOf(value);
                if (amount >= startRange && amount <= endRange) {
                    result = true;
                }
            } catch (NumberFormatException e) {
                result = false;
            }
        }
        return result;
    }
}
