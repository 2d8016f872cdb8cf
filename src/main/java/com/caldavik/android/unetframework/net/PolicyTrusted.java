package com.caldavik.android.unetframework.net;

import org.apache.http.conn.ssl.SSLConnectionSocketFactory;

/**
 * Trusts the certificates the platform trusts, with host name checks.
 */
public class PolicyTrusted implements SecurityPolicy {

    @Override
    public SSLConnectionSocketFactory getSocketFactory() {
        return SSLConnectionSocketFactory.getSocketFactory();
    }
}
