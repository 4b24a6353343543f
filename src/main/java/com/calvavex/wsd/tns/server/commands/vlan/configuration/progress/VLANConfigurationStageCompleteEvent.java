package com.calvavex.wsd.tns.server.commands.vlan.configuration.progress;

import com.calvavex.wsd.tns.server.core.ServerCmdResult;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.tools.vlan.configuration.VLANConfigurationStage;
import com.calvavex.wsd.tns.server.tools.vlan.configuration.VLANConfigurationStatus;

/**
 * VLANConfigurationStageCompleteEvent
 * 
 * Event representing the completion of a configuration stage on a device.
 */
public class VLANConfigurationStageCompleteEvent extends ServerEvent
{
    /**
     * Stage that completed.
     */
    private VLANConfigurationStage m_stage;

    /**
     * Device on which the stage completed.
     */
    private DRNodeID m_deviceID;

    /**
     * Outcome of the stage.
     */
    private VLANConfigurationStatus m_status;

    /**
     * Constructor.
     * 
     * @param stage     Stage that completed.
     * @param deviceID  Device on which the stage completed.
     * @param status    Outcome of the stage.
     */
    public VLANConfigurationStageCompleteEvent( VLANConfigurationStage  stage,
                                                DRNodeID                deviceID,
                                                VLANConfigurationStatus status )
    {
        super( new ServerCmdResult( ServerCmdResult.SUCCESS ) );
        m_stage = stage;
        m_deviceID = deviceID;
        m_status = status;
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

    /**
     * Get the outcome of the stage.
     * 
     * @return Status.
     */
    public VLANConfigurationStatus getStatus( )
    {
        return m_status;
    }
}
