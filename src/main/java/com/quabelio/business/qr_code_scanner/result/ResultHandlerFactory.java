/*
 * Turns a raw decoded barcode into a ResultHandler for the given activity. ZXing's ResultParser
 * first classifies the raw result into a typed ParsedResult, and that type decides which handler
 * class is built. The class holds no state and cannot be instantiated, so callers use the static
 * makeResultHandler. Each branch constructs a new handler, so the method never returns null.
 */
package com.quabelio.business.qr_code_scanner.result;

import android.app.Activity;

import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.ResultParser;

/**
 * A factory to construct the appropriate ResultHandler based on the provided
 * Barcode data
 */
public final class ResultHandlerFactory {

    /**
     * Private so that the class is used only through its static method.
     */
    private ResultHandlerFactory() {
    }

    /**
     * Parses first and then switches on the parsed type. The activity is passed to whichever
     * handler is built.
     */
    public static ResultHandler makeResultHandler(Activity activity, Result rawResult) {
        ParsedResult result = parseResult(rawResult);
        ResultHandler resultHandler = null;
        // Each listed type maps to its own handler. Only the PRODUCT, TEXT and ISBN handlers also
        // receive the raw result alongside the parsed one.
        switch (result.getType()) {
            case ADDRESSBOOK:
                resultHandler = new AddressBookResultHandler(activity, result);
                break;
            case EMAIL_ADDRESS:
                resultHandler = new EmailAddressResultHandler(activity, result);
                break;
            case PRODUCT:
                resultHandler = new ProductResultHandler(activity, result, rawResult);
                break;
            case URI:
                resultHandler = new URIResultHandler(activity, result);
                break;
            case WIFI:
                resultHandler = new WifiResultHandler(activity, result);
                break;
            case TEXT:
                resultHandler = new TextResultHandler(activity, result, rawResult);
                break;
            case GEO:
                resultHandler = new GeoResultHandler(activity, result);
                break;
            case TEL:
                resultHandler = new TelResultHandler(activity, result);
                break;
            case SMS:
                resultHandler = new SMSResultHandler(activity, result);
                break;
            case CALENDAR:
                resultHandler = new CalendarResultHandler(activity, result);
                break;
            case ISBN:
                resultHandler = new ISBNResultHandler(activity, result, rawResult);
                break;
            // Any parsed type not listed falls back to the same text handler that TEXT uses.
            default:
                resultHandler = new TextResultHandler(activity, result, rawResult);
                break;
        }
        return resultHandler;
    }

    /**
     * Delegates to ZXing's ResultParser, which classifies the raw text into a typed ParsedResult.
     */
    private static ParsedResult parseResult(Result rawResult) {
        return ResultParser.parseResult(rawResult);
    }

}
