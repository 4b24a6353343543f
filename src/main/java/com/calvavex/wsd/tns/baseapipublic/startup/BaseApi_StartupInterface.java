/*
 * Starts a component, taking a completion callback and an untyped argument.
 */
package com.calvavex.wsd.tns.baseapipublic.startup;

public interface BaseApi_StartupInterface
{
    public void startup(BaseApi_StartupCallbackInterface callback, Object obj);
}
