/*
 * Wraps a parsed URI; ResultHandler supplies its display text and this class adds nothing.
 */
package com.quabelio.business.qr_code_scanner.result;

import android.app.Activity;

import com.google.zxing.client.result.ParsedResult;

/**
 * Handles a URI.
 */
public final class URIResultHandler extends ResultHandler {

    public URIResultHandler(Activity activity, ParsedResult result) {
        super(activity, result);
    }
}
