/*
 * Event reporting the outcome of saving a template and carrying the identifier it was stored
 * under. The sending command sets failure and a null identifier when saving yields none.
 */
package com.calvavex.wsd.tns.server.commands.bulkconfig.templateinventory;

import com.calvavex.wsd.tns.server.core.ServerCmdResult;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.framework.datarep.bulkconfig.ConfigurationTemplateID;

public class ConfigurationSavedEvent extends ServerEvent
{
    private ConfigurationTemplateID m_id;

    public ConfigurationSavedEvent(ServerCmdResult result, ConfigurationTemplateID id)
    {
        super(result);
        m_id = id;
    }

    public ConfigurationTemplateID getID()
    {
        return m_id;
    }
}
