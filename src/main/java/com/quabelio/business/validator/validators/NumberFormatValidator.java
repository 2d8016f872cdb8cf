/*
 * Passes when Integer.valueOf parses the value, so "42" and "-7" pass, while "4.2", " 42" and the
 * out-of-range "3000000000" fail.
 */
package com.quabelio.business.validator.validators;

public class NumberFormatValidator extends Validator<String>
{
    public NumberFormatValidator(String error)
    {
        super(error);
    }

    @Override
    public boolean validate(String value)
    {
        boolean result = false;
        try
        {
            Integer.valueOf(value);
            result = true;
        }
        catch(NumberFormatException e)
        {

            result = false;
        }
        return (result);
    }

}
