package com.caldavik.android.unetframework.api;

import android.content.Context;

import java.io.InputStream;

/**
 * Callback for api manager.
 */
public interface ApiManagerCallback {

    /**
     * onResponse on success.
     *
     * @param code
     *            int
     * @param inputStream
     *            InputStream
     */
    void onResponse(final int code, final InputStream inputStream);

    /**
     * onResponse on success.
     *
     * @param code
     *            int
     * @param response
     *            String
     */
    void onResponse(final int code, final String response);

    /**
     * get current Context.
     *
     * @return Context
     */
    Context getContext();
}
