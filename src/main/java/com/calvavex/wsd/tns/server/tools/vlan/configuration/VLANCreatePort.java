package com.calvavex.wsd.tns.server.tools.vlan.configuration;

import com.calvavex.wsd.tns.server.framework.datarep.DRLinkInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortID;

// NOTE: this object is only to be used by components that
// are configuring something that is going to cause a VLAN
// to be created!  You most likely don't need to use this...
//
// EXAMPLES: VLANManager, VLANConfigurationComponentHelper
public class VLANCreatePort extends DevicePort
{
    /**
     * Whether the port joins the new VLAN tagged or untagged, on top of the device, port and link
     * held by DevicePort. It is fixed at construction.
     */
    private boolean m_portTagged;

    public VLANCreatePort(DRNodeID deviceOnWhichToCreateVLAN,
                          DRPortID portOnWhichToCreateVLAN,
                          boolean portTagged, DRLinkInfo linkToPort)
    {
        super(deviceOnWhichToCreateVLAN, portOnWhichToCreateVLAN, linkToPort);
        m_portTagged = portTagged;
    }

    public boolean isPortTagged()
    {
        return m_portTagged;
    }

}
