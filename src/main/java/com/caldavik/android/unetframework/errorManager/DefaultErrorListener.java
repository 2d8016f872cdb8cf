/*
 * Implements each ErrorsListener callback by writing one error-level log line; nothing is
 * rethrown, retried or reported back to the caller.
 */
package com.caldavik.android.unetframework.errorManager;

import android.util.Log;

import java.io.IOException;

/**
 * ErrorsListener that only logs each error.
 */
public class DefaultErrorListener implements ErrorsListener {
    /**
     * The simple class name is used as the tag, so entries show as DefaultErrorListener.
     */
    private static final String TAG = DefaultErrorListener.class.getSimpleName();

    @Override
    public void onIllegalRequestParams() {
        Log.e(TAG, "Illegal request params");
    }

    @Override
    public void onHttpError(int code) {
        Log.e(TAG, "Http error: " + code);
    }

    @Override
    public void onNetworkError(IOException e) {
        // Passing the exception as the third argument makes Log include its stack trace.
        Log.e(TAG, "Network error", e);
    }
}
