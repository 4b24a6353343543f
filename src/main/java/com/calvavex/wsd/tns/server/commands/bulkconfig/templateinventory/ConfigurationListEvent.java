/*
 * Event that hands a list of configuration template summaries to the client. It always reports
 * success whatever the array holds, so an empty or null list still arrives as a successful reply.
 */
package com.calvavex.wsd.tns.server.commands.bulkconfig.templateinventory;

import com.calvavex.wsd.tns.server.core.ServerCmdResult;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.framework.datarep.bulkconfig.ConfigurationTemplateSummary;

public class ConfigurationListEvent extends ServerEvent
{
    private ConfigurationTemplateSummary[] m_summaries;

    public ConfigurationListEvent(ConfigurationTemplateSummary[] summaries)
    {
        super(new ServerCmdResult(ServerCmdResult.SUCCESS));
        m_summaries = summaries;
    }

    public ConfigurationTemplateSummary[] getSummaries()
    {
        return  m_summaries;
    }
}
