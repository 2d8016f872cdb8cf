package com.quabelio.business.util;

/**
 * Callback for calling a service by its method name with an additional int argument.
 */
public interface AccessTokenInterfaceI {
    /**
     * Same as callService, with one extra int passed to the implementer.
     */
    public void callServiceI(String method,int p);

}
