/*
 * Builds an https socket factory whose TLS context accepts any server certificate chain and whose
 * host name check accepts any name. It is used through SecurityPolicy like the other policies.
 */
package com.caldavik.android.unetframework.net;

import java.security.GeneralSecurityException;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.apache.http.conn.ssl.NoopHostnameVerifier;
import org.apache.http.conn.ssl.SSLConnectionSocketFactory;

/**
 * No security: every certificate and host name is accepted.
 */
public class PolicyNoSecure implements SecurityPolicy {

    @Override
    public SSLConnectionSocketFactory getSocketFactory() {
        // Both check methods return without throwing, which is how every chain passes; the
        // accepted-issuers list is empty.
        final TrustManager trustAll = new X509TrustManager() {
            @Override
            public void checkClientTrusted(X509Certificate[] chain, String authType) {
            }

            @Override
            public void checkServerTrusted(X509Certificate[] chain, String authType) {
            }

            @Override
            public X509Certificate[] getAcceptedIssuers() {
                return new X509Certificate[0];
            }
        };
        try {
            final SSLContext context = SSLContext.getInstance("TLS");
            // Null key managers mean no client certificate is offered; a null SecureRandom lets
            // the platform pick its default.
            context.init(null, new TrustManager[] {trustAll}, null);
            // NoopHostnameVerifier skips matching the certificate to the requested host name.
            return new SSLConnectionSocketFactory(context, NoopHostnameVerifier.INSTANCE);
        } catch (final GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
