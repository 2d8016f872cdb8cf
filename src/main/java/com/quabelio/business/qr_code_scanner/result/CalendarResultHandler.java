/*
 * Wraps a parsed calendar event; ResultHandler supplies its display text and this class adds
 * nothing.
 */
package com.quabelio.business.qr_code_scanner.result;

import android.app.Activity;

import com.google.zxing.client.result.ParsedResult;

/**
 * Handles a calendar event.
 */
public final class CalendarResultHandler extends ResultHandler {

    public CalendarResultHandler(Activity activity, ParsedResult result) {
        super(activity, result);
    }
}
