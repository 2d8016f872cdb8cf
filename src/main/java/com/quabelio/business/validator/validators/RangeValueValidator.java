/*
 * Adds a bound to the numeric-format check: the value must parse as a double and lie between 0 and
 * the given maximum, both ends included. With 100, "100" passes, while "100.5" and "-1" fail.
 */
package com.quabelio.business.validator.validators;

public class RangeValueValidator extends DoubleFormatValidator
{
    private final int mMaxValue;
    public RangeValueValidator(int maxValue, String error)
    {
        super(error);
        mMaxValue = maxValue;
    }

    @Override
    public boolean validate(String value)
    {
        boolean result = super.validate(value);
        if (result)
        {
            result = false;
            try
            {
                Double inputValue = Double.valueOf(value);
                if (inputValue >= 0 && inputValue <= mMaxValue)
                {
                    result = true;
                }
            }
            catch(NumberFormatException e)
            {
                result = false;
            }

        }
        return result;
    }

}
