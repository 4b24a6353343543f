/*
 * Event carrying only the outcome of a delete-template request, with no data beyond the inherited
 * command result.
 */
package com.calvavex.wsd.tns.server.commands.bulkconfig.templateinventory;

import com.calvavex.wsd.tns.server.core.ServerCmdResult;
import com.calvavex.wsd.tns.server.core.ServerEvent;

public class ConfigurationDeletedEvent extends ServerEvent
{
    public ConfigurationDeletedEvent(ServerCmdResult result)
    {
        super(result);
    }
}
