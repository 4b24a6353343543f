/*
 * Event returning one loaded configuration template together with the command result. The command
 * that sends it passes a null template with a failure result when the lookup yields nothing, so
 * check the result first.
 */
package com.calvavex.wsd.tns.server.commands.bulkconfig.templateinventory;

import com.calvavex.wsd.tns.server.core.ServerCmdResult;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.framework.datarep.bulkconfig.ConfigurationTemplate;

public class ConfigurationLoadedEvent extends ServerEvent
{
    private ConfigurationTemplate m_configuration;

    public ConfigurationLoadedEvent(ServerCmdResult result, ConfigurationTemplate configuration)
    {
        super(result);
        m_configuration = configuration;
    }

    public ConfigurationTemplate getConfiguration()
    {
        return m_configuration;
    }
}
