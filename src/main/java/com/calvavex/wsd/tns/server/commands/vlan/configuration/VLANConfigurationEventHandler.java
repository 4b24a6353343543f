package com.calvavex.wsd.tns.server.commands.vlan.configuration;

import com.calvavex.wsd.tns.server.core.ServerEventHandler;

/**
 * VLANConfigurationEventHandler is the interface that classes
 * must implement to receive asynchronous transmissions 
 * from the VLANConfigurationInterface
 * server command.
 *
 */
public interface VLANConfigurationEventHandler extends ServerEventHandler
{

}
