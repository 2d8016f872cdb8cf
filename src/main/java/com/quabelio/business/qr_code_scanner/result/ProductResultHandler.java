/*
 * Wraps a parsed product code result; ResultHandler supplies the display text from it, and this
 * class adds nothing.
 */
package com.quabelio.business.qr_code_scanner.result;

import android.app.Activity;

import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResult;

/**
 * Handles a product code.
 */
public final class ProductResultHandler extends ResultHandler {

    public ProductResultHandler(Activity activity, ParsedResult result, Result rawResult) {
        super(activity, result);
    }
}
