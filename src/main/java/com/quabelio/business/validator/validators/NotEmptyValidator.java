/*
 * Passes when the value is non-null and has something besides whitespace, so "  " fails and " a"
 * passes.
 */
package com.quabelio.business.validator.validators;

public class NotEmptyValidator extends Validator<String>
{

    public NotEmptyValidator(String error)
    {
        super(error);
    }

    @Override
    public boolean validate(String value)
    {
        boolean result = false;

        if ( (value != null) && !value.trim().equals(""))
        {
            result = true;
        }

        return result;
    }



}
