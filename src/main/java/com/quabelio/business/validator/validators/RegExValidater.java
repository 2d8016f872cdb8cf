/*
 * Passes only when the whole value matches the pattern, not just part of it. The pattern is
 * recompiled on every call, and the constructor takes the error before the pattern.
 */
package com.quabelio.business.validator.validators;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegExValidater extends Validator<String>
{
    private final String mRegExPattern;

    public RegExValidater(String inError, String inPattern)
    {
        super(inError);
        mRegExPattern = inPattern;
    }

    @Override
    public boolean validate(String value)
    {
        Pattern pattern = Pattern.compile(mRegExPattern);
        Matcher matcher = pattern.matcher(value);
        return matcher.matches();
    }

}
