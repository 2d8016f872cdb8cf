package com.caldavik.android.unetframework.errorManager;

import java.io.IOException;

/**
 * Receives the errors that ApiManager meets while sending a request.
 */
public interface ErrorsListener {

    /**
     * A required parameter of the method is missing; no request was sent.
     */
    void onIllegalRequestParams();

    /**
     * The server answered with an error status (400 and above).
     *
     * @param code
     *            http status code
     */
    void onHttpError(int code);

    /**
     * The request could not be sent or its answer could not be read.
     *
     * @param e
     *            IOException
     */
    void onNetworkError(IOException e);
}
