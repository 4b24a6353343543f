package com.calvavex.wsd.tns.server.commands.vlan.configuration.progress;

import com.calvavex.wsd.tns.server.core.ServerCmdResult;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.tools.reporter.GeneratedReport;
import com.calvavex.wsd.tns.server.tools.vlan.configuration.VLANConfigurationStatus;

import java.util.Map;

/**
 * VLANConfigurationCompleteEvent
 * 
 * Event representing the end of a VLAN configuration, with the outcome on each device.
 */
public class VLANConfigurationCompleteEvent extends ServerEvent
{
    /**
     * Devices that were configured.
     */
    private DRNodeID[] m_devicesConfigured;

    /**
     * Map of DRNodeID to VLANConfigurationStatus.
     */
    private Map m_deviceToStatusMap;

    /**
     * Configuration report.
     */
    private GeneratedReport m_report;

    /**
     * Constructor.
     * 
     * @param devicesConfigured Devices that were configured.
     * @param deviceToStatusMap Map of DRNodeID to VLANConfigurationStatus.
     * @param report            Configuration report.
     */
    public VLANConfigurationCompleteEvent( DRNodeID[]      devicesConfigured,
                                           Map             deviceToStatusMap,
                                           GeneratedReport report )
    {
        super( new ServerCmdResult( ServerCmdResult.SUCCESS ) );
        m_devicesConfigured = devicesConfigured;
        m_deviceToStatusMap = deviceToStatusMap;
        m_report = report;
    }

    /**
     * Get the devices that were configured.
     * 
     * @return Devices.
     */
    public DRNodeID[] getAllDevicesConfigured( )
    {
        return m_devicesConfigured;
    }

    /**
     * Get the outcome on a device.
     * 
     * @param deviceID  Device.
     * @return Status, or null if the device has none.
     */
    public VLANConfigurationStatus getConfigurationStatus( DRNodeID deviceID )
    {
        if( m_deviceToStatusMap == null )
        {
            return null;
        }
        return (VLANConfigurationStatus) m_deviceToStatusMap.get( deviceID );
    }

    /**
     * Get the configuration report.
     * 
     * @return Report.
     */
    public GeneratedReport getReport( )
    {
        return m_report;
    }
}
