package com.caldavik.android.unetframework.api;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state helpers.
 */
public final class NetworkUtility {

    private NetworkUtility() {
    }

    /**
     * @param context
     *            Context
     * @return true when the active network is connected
     */
    public static boolean isInternetAvailable(final Context context) {
        final ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
