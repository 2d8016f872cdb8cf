/*
 * Wraps a parsed address book entry; ResultHandler gives its display text, and this class adds
 * nothing.
 */
package com.quabelio.business.qr_code_scanner.result;

import android.app.Activity;

import com.google.zxing.client.result.ParsedResult;

/**
 * Handles an address book entry.
 */
public final class AddressBookResultHandler extends ResultHandler {

    public AddressBookResultHandler(Activity activity, ParsedResult result) {
        super(activity, result);
    }
}
