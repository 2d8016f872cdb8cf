package com.caldavik.android.unetframework.net;

import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.apache.http.conn.ssl.SSLConnectionSocketFactory;

/**
 * Trusts only the certificates of a key set (a trust store read without a password). The store
 * type is the platform default: BKS on Android, PKCS12 on a desktop JVM (which also reads JKS);
 * BKS files therefore do not load on the JVM.
 */
public class PolicyBasedOnKeySet implements SecurityPolicy {
    private final KeyStore keyStore;

    /**
     * Reads the key set and closes the stream.
     *
     * @param keySet
     *            InputStream of the trust store
     */
    public PolicyBasedOnKeySet(final InputStream keySet) {
        try {
            keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            keyStore.load(keySet, null);
        } catch (final GeneralSecurityException e) {
            throw new IllegalStateException("Invalid key set", e);
        } catch (final IOException e) {
            throw new IllegalStateException("Invalid key set", e);
        } finally {
            try {
                keySet.close();
            } catch (final IOException e) {
            }
        }
    }

    @Override
    public SSLConnectionSocketFactory getSocketFactory() {
        try {
            final TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory
                    .getDefaultAlgorithm());
            factory.init(keyStore);
            final SSLContext context = SSLContext.getInstance("TLS");
            context.init(null, factory.getTrustManagers(), null);
            return new SSLConnectionSocketFactory(context);
        } catch (final GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
