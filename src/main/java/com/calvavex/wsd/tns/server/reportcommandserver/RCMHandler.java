/*
 * Contract for report commands dispatched by RCMServerConnection.
 */
package com.calvavex.wsd.tns.server.reportcommandserver;

public interface RCMHandler
{
    public boolean handleRequest(RCMServerConnection connection, String command, String parameters);
}
