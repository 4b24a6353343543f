/*
 * Checked exception with an optional message; the no-argument constructor leaves the message null.
 */
package com.calvavex.wsd.tns.middleware.rmi;

public class RemoteException extends Exception
{
    public RemoteException(String msg)
    {
        super(msg);
    }

    public RemoteException()
    {
    }

}
