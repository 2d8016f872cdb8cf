/*
 * Ignores the value passed in and compares the two strings fixed at construction, so its result
 * never changes between calls. It passes only when the first string is non-null and equals the
 * second.
 */
package com.quabelio.business.validator.validators;

public class ContentEquelsValidator extends Validator<String>
{
    private String firstString;
    private String secondString;

    public ContentEquelsValidator(String firstString, String secondString, String error)
    {
        super(error);
        this.firstString = firstString;
        this.secondString = secondString;
    }

    @Override
    public boolean validate(String value)
    {
        boolean result = false;
        if (firstString != null)
        {
            if (firstString.equals(secondString))
            {
                result = true;
            }
        }
        return result;
    }

}
