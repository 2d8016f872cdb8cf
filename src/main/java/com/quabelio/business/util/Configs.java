package com.quabelio.business.util;

/**
 * This interface is used to store configuration values in the app.
 *
 */
public interface Configs {
    /**
     * Upper bound on an amount; the value is one million.
     */
    public static final int MAX_AMOUNT = 1000000;
    /**
     * Matches only lowercase ASCII letters and digits, at least one character. Uppercase letters
     * and the empty string fail.
     */
    public static final String REG_EX_ALPHA_NUMERIC_PATTERN = "^[a-z0-9]+$";
}
