package com.quabelio.business.util;

/**
 * Callback for calling a service with a fresh access token.
 */
public interface AccessTokenInterface {
    /**
     * Implementers make their service call with the given access token.
     */
    public void callService(String accessToken);

}
