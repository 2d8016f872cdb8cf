/*
 * Checks the trimmed length of text against an inclusive from–to range, and also holds shared
 * length limits for several fields. With 4 and 4, " 1234 " passes and "123" fails.
 */
package com.quabelio.business.validator.validators;

public class RangeValidator extends Validator<String>
{
    public static final int MIN_RANGE_VALUE = 0;
    public static final int PHONE_MIN_RANGE = 0;
    public static final int PHONE_MAX_RANG = 10;

    public static final int PIN_CODE_MIN_RANGE = 4;
    public static final int PIN_CODE_MAX_RANGE = 4;

    public static final int REFERENCE_MIN_RANGE = 1;
    public static final int REFERENCE_MAX_RANGE = 16;

    public static final int AMOUNT_MAX_RANGE = 7;

    public static final int EMAIL_MAX_RANGE = 320;

    public static final int PASSWORD_OWNER_MIN_RANGE = 8;
    public static final int PASSWORD_OWNER_MAX_RANGE = 64;

    public static final int PASSWORD_MIN_RANGE = 4;
    public static final int PASSWORD_MAX_RANGE = 4;

    private int from;
    private int to;

    public RangeValidator(int from, int to, String error)
    {
        super(error);
        this.from = from;
        this.to = to;
    }

    @Override
    public boolean validate(String value)
    {
        boolean result = false;
        // Blank or null text fails before the length test, so even a from of 0 rejects empty
        // input.
        if ((value != null) && !value.trim().equals(""))
        {
            value = value.trim();
            int size = value.length();
            if (size >= from && size <= to)
            {
                result = true;
            }
        }
        return result;
    }
}
