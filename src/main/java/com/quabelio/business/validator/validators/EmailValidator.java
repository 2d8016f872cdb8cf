package com.quabelio.business.validator.validators;

import android.util.Patterns;

public class EmailValidator extends Validator<String>
{

    public EmailValidator(String error)
    {
        super(error);
    }

    /**
     * The whole value must be an email address as android.util.Patterns.EMAIL_ADDRESS describes
     * it, e.g. "name@example.com". Null fails.
     */
    @Override
    public boolean validate(String value)
    {
        return value != null && Patterns.EMAIL_ADDRESS.matcher(value).matches();
    }

}
