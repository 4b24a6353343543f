/*
 * Declares a shutdown check and a shutdown action, both writing any error text into a
 * caller-supplied buffer.
 */
package com.calvavex.wsd.tns.baseapipublic.shutdown;

public interface BaseApi_ShutdownInterface
{
    public boolean allowShutdown(StringBuffer errMsg);
    public void shutdown(StringBuffer errMsg);
}
