/*
 * Checked exception for server handler failures, with an optional message.
 */
package com.calvavex.wsd.tns.server.core;

public class ServerException extends Exception 
{
    public ServerException () 
    {
      super ();
    }

    public ServerException (String s) 
    {
      super (s);
    }
}
