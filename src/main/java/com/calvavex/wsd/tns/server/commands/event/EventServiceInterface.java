/*
 * Declares the server command through which handlers subscribe to and unsubscribe from
 * event-service notifications. IMPL_NAME names the implementing class.
 */
package com.calvavex.wsd.tns.server.commands.event;

import com.calvavex.wsd.tns.server.core.ServerCmdInterface;
import com.calvavex.wsd.tns.server.core.ServerEventHandler;

public interface EventServiceInterface
    extends ServerCmdInterface
{
    public static final String IMPL_NAME = "com.calvavex.wsd.tns.server.commands.event.EventServiceSrvCommand";

    public void addEventHandler(ServerEventHandler eventHandler);

    public void removeEventHandler(ServerEventHandler eventHandler);
}
