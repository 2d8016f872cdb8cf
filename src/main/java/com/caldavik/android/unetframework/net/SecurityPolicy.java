package com.caldavik.android.unetframework.net;

import org.apache.http.conn.ssl.SSLConnectionSocketFactory;

/**
 * Decides which servers an https connection trusts.
 */
public interface SecurityPolicy {

    /**
     * @return the socket factory for https connections
     */
    SSLConnectionSocketFactory getSocketFactory();
}
