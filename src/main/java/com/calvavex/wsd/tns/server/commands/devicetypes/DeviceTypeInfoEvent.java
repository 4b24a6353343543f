package com.calvavex.wsd.tns.server.commands.devicetypes;

import com.calvavex.wsd.tns.server.core.ServerCmdResult;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.framework.devicetypes.DTDeviceTypeInfo;

/**
 * A deviceTypeInfo contains information for deviceTypes.
 */
public class DeviceTypeInfoEvent
                    extends ServerEvent
{
    /**
     * deviceTypeInfo
     */
    private DTDeviceTypeInfo    m_deviceTypeInfo    = null;

    /**
     * @clientCardinality 1
     * @supplierCardinality 1 
     */
    public DeviceTypeInfoEvent(DTDeviceTypeInfo typeInfo,
                               ServerCmdResult cmdResult) {
        super(cmdResult);
        // The device type info is kept as passed with no null check; getDeviceTypeInfo returns it
        // unchanged.
        m_deviceTypeInfo = typeInfo;
    }

    /**
     * Returns the deviceTypeInfo contained in this DeviceTypeInfoEvent.
     * 
     * @return Returns the deviceTypeInfo.
     */
    public DTDeviceTypeInfo getDeviceTypeInfo() {
        return m_deviceTypeInfo;
    }
}
