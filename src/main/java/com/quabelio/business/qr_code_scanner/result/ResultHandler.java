package com.quabelio.business.qr_code_scanner.result;

import android.app.Activity;

import com.google.zxing.client.result.ParsedResult;

/**
 * Base of the handlers that ResultHandlerFactory picks for each parsed result type.
 */
public abstract class ResultHandler {
    private final ParsedResult result;

    protected ResultHandler(Activity activity, ParsedResult result) {
        this.result = result;
    }

    /**
     * @return the parsed result as text to show or send on
     */
    public CharSequence getDisplayContents() {
        return result.getDisplayResult();
    }
}
