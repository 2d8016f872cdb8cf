/*
 * Passes when Double.valueOf accepts the value, so "1e3", " 2.5 " and "NaN" pass while "abc"
 * fails.
 */
package com.quabelio.business.validator.validators;

public class DoubleFormatValidator extends Validator<String>
{
    public DoubleFormatValidator(String error)
    {
        super(error);
    }

    @Override
    public boolean validate(String value)
    {
        boolean result = false;
        try
        {
            Double.valueOf(value);
            result = true;
        }
        catch(NumberFormatException e)
        {
            result = false;
        }
        return (result);
    }

}
