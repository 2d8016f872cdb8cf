package com.caldavik.android.unetframework.net;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.HttpClientBuilder;

/**
 * Creates the http clients for requests.
 */
public final class NetworkManager {

    private NetworkManager() {
    }

    /**
     * @param url
     *            url of the request
     * @param policy
     *            trust of https connections
     * @return a new HttpClient; for an https url its connections follow the policy
     */
    public static HttpClient getClient(final String url, final SecurityPolicy policy) {
        final HttpClientBuilder builder = HttpClientBuilder.create();
        if (url != null && url.toLowerCase().startsWith("https:")) {
            builder.setSSLSocketFactory(policy.getSocketFactory());
        }
        return builder.build();
    }
}
