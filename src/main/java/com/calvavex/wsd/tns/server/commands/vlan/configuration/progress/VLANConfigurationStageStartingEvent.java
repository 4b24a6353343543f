package com.calvavex.wsd.tns.server.commands.vlan.configuration.progress;

import com.calvavex.wsd.tns.server.core.ServerCmdResult;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.tools.vlan.configuration.VLANConfigurationStage;

/**
 * VLANConfigurationStageStartingEvent
 * 
 * Event representing the start of a configuration stage on a device.
 */
public class VLANConfigurationStageStartingEvent extends ServerEvent
{
    /**
     * Stage that is starting.
     */
    private VLANConfigurationStage m_stage;

    /**
     * Device on which the stage is starting.
     */
    private DRNodeID m_deviceID;

    /**
     * Constructor.
     * 
     * @param stage     Stage that is starting.
     * @param deviceID  Device on which the stage is starting.
     */
    public VLANConfigurationStageStartingEvent( VLANConfigurationStage stage, DRNodeID deviceID )
    {
        super( new ServerCmdResult( ServerCmdResult.SUCCESS ) );
        m_stage = stage;
        m_deviceID = deviceID;
    }

    /**
     * Get the stage.
     * 
     * @return Stage.
     */
    public VLANConfigurationStage getStage( )
    {
        return m_stage;
    }

    /**
     * Get the device ID.
     * 
     * @return Device ID.
     */
    public DRNodeID getDeviceID( )
    {
        return m_deviceID;
    }
}
