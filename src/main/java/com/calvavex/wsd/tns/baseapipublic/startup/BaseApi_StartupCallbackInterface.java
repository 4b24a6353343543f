/*
 * Callback that receives one completion notice carrying an untyped object when startup finishes.
 */
package com.calvavex.wsd.tns.baseapipublic.startup;

public interface BaseApi_StartupCallbackInterface
{
    public void startupComplete(Object obj);
}
