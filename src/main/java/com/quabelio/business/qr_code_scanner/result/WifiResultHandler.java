/*
 * Wraps a parsed Wi-Fi configuration; ResultHandler supplies its display text and this class adds
 * nothing.
 */
package com.quabelio.business.qr_code_scanner.result;

import android.app.Activity;

import com.google.zxing.client.result.ParsedResult;

/**
 * Handles a Wi-Fi network configuration.
 */
public final class WifiResultHandler extends ResultHandler {

    public WifiResultHandler(Activity activity, ParsedResult result) {
        super(activity, result);
    }
}
