package com.calvavex.wsd.tns.server.commands.vlan.configuration.progress;

import com.calvavex.wsd.tns.server.core.ServerCmdResult;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;

/**
 * VLANConfigurationStartingEvent
 * 
 * Event representing the start of a VLAN configuration (create or edit).
 */
public class VLANConfigurationStartingEvent extends ServerEvent
{
    /**
     * Devices that are about to be configured.
     */
    private DRNodeInfo[] m_devicesToBeConfigured;

    /**
     * Constructor.
     * 
     * @param devicesToBeConfigured Devices that are about to be configured.
     */
    public VLANConfigurationStartingEvent( DRNodeInfo[] devicesToBeConfigured )
    {
        super( new ServerCmdResult( ServerCmdResult.SUCCESS ) );
        m_devicesToBeConfigured = devicesToBeConfigured;
    }

    /**
     * Get the devices that are about to be configured.
     * 
     * @return Devices.
     */
    public DRNodeInfo[] getDevicesToBeConfigured( )
    {
        return m_devicesToBeConfigured;
    }
}
