package com.calvavex.wsd.tns.server.commands.vlan.configuration.progress;

import com.calvavex.wsd.tns.server.core.ServerCmdResult;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.tools.reporter.GeneratedReport;

/**
 * VLANConfigurationCancelledEvent
 * 
 * Event representing a VLAN configuration that was cancelled.
 */
public class VLANConfigurationCancelledEvent extends ServerEvent
{
    /**
     * Report of what was done before the cancel.
     */
    private GeneratedReport m_report;

    /**
     * Constructor.
     * 
     * @param report Report of what was done before the cancel.
     */
    public VLANConfigurationCancelledEvent( GeneratedReport report )
    {
        super( new ServerCmdResult( ServerCmdResult.SUCCESS ) );
        m_report = report;
    }

    /**
     * Get the report.
     * 
     * @return Report.
     */
    public GeneratedReport getReport( )
    {
        return m_report;
    }
}
