package com.quabelio.business.util;

/**
 * Callback for calling a service with a fresh access token and the caller's request flag.
 */
public interface AccessTokenInterfaceI {
    /**
     * Same as callService, with the request flag the caller passed in.
     */
    public void callServiceI(String accessToken,int flag);

}
