package com.caldavik.android.unetframework.api;

import android.content.Context;

import com.caldavik.android.unetframework.Response;

/**
 * Listener for current api.
 */
public interface ApiAsyncListener {

    /**
     * On success.
     *
     * @param response
     *            Response
     */
    void onSuccess(Response response);

    /**
     * on Fail.
     *
     * @param response
     *            Response
     * @param code
     *            int
     */
    void onFail(Response response, int code);

    /**
     * on Internet problem.
     */
    void onInternetProblem();

    /**
     * on Progress update.
     *
     * @param progress
     *            int
     */
    void onProgressUpdate(int progress);

    /**
     * get Context.
     *
     * @return Context
     */
    Context getContext();

}
