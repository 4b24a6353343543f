/*
 * Holds one IP address, its subnet mask and a primary flag as a serializable value. The values are
 * set in the constructor, and there are no setters, so each instance keeps the values it was built
 * with.
 */
package com.calvavex.wsd.tns.server.tools.vlan.configuration;

import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;

public class IPInterface implements java.io.Serializable
{
    private DRIpAddress m_ipAddress;
    private DRIpAddress m_subnetMask;
    private boolean m_primary;

    public IPInterface(DRIpAddress ipAddress, DRIpAddress subnetMask, boolean primary)
    {
        m_ipAddress = ipAddress;
        m_subnetMask = subnetMask;
        m_primary = primary;
    }

    public DRIpAddress getIpAddress()
    {
        return m_ipAddress;
    }

    public DRIpAddress getSubnetMask()
    {
        return m_subnetMask;
    }

    public boolean isPrimary()
    {
        return m_primary;
    }
}
