package com.calvavex.wsd.tns.server.commands.database;

import com.calvavex.wsd.tns.server.core.ServerCmdInterface;
import com.calvavex.wsd.tns.server.core.ServerCmdResult;
import com.calvavex.wsd.tns.server.core.ServerEventHandler;
import com.calvavex.wsd.tns.server.core.ServerException;

/**
 * Server command interface for database item notifications.
 */
public interface DatabaseItemNotifierInterface extends ServerCmdInterface
{
    /**
     * The implementation class name.
     */
    public final static String IMPL_NAME =
        "com.calvavex.wsd.tns.server.commands.database.DatabaseItemNotifierSrvCommand";
        
    /**
     * Adds an event callback handler.
     *
     * @param handler The server event handler.
     *
     * @return the command result.
     */
    ServerCmdResult addEventHandler(
        ServerEventHandler handler)
        throws ServerException;

    /**
     * Removes an event callback handler.
     * 
     * @param handler The server event handler.
     *
     * @return the command result.
     */
    ServerCmdResult removeEventHandler(
        ServerEventHandler handler)
        throws ServerException;

}
