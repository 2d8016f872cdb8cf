package com.quabelio.business.util;

/**
 * Callback for calling a service by its method name.
 */
public interface AccessTokenInterface {
    /**
     * Implementers decide which service call a given method name selects.
     */
    public void callService(String method);

}
