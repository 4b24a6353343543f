/*
 * Holds the VLAN plus the device name, port name and membership type at each end of one link, for
 * reporting links whose ends disagree on VLAN membership. Values are set once by the
 * package-scoped constructor, so only code in this package can create one. The getters return them
 * unchanged. Nothing here checks that the two memberships actually differ.
 */
package com.calvavex.wsd.tns.client.dialogs.vlan.configuration.edit;

import com.calvavex.wsd.tns.server.tools.vlan.configuration.VLANDescriptor;

/**
 * Describes a link whose port VLAN membership for a VLAN differs on each end,
 * holding the device, port and membership type of both link ends.
 */
public class IncompatibleVLANConfigurationOnLinkEnds {

    private VLANDescriptor m_vlan;

    /**
     * Fields pair by end number: each getLinkEnd1 getter reads an end-1 field, and each
     * getLinkEnd2 getter reads an end-2 field.
     */
    private String m_linkEnd1Device, m_linkEnd2Device;
    private String m_linkEnd1Port, m_linkEnd2Port;
    private PortVLANMembershipType m_linkEnd1Membership, m_linkEnd2Membership;

    /**
     * Arguments are stored as given, with no null or equality checks. Both device names come
     * before both port names, so swapping argument order would mislabel the ends without any
     * error.
     */
    IncompatibleVLANConfigurationOnLinkEnds(VLANDescriptor vlan,
                                            String linkEnd1Device,
                                            String linkEnd2Device,
                                            String linkEnd1Port,
                                            String linkEnd2Port,
                                            PortVLANMembershipType linkEnd1Membership,
                                            PortVLANMembershipType linkEnd2Membership)
    {
        m_vlan = vlan;
        m_linkEnd1Device = linkEnd1Device;
        m_linkEnd2Device = linkEnd2Device;
        m_linkEnd1Port = linkEnd1Port;
        m_linkEnd2Port = linkEnd2Port;
        m_linkEnd1Membership = linkEnd1Membership;
        m_linkEnd2Membership = linkEnd2Membership;
    }

    public String getLinkEnd1Device()
    {
        return m_linkEnd1Device;
    }

    public String getLinkEnd1Port()
    {
        return m_linkEnd1Port;
    }

    public String getLinkEnd2Device()
    {
        return m_linkEnd2Device;
    }

    public String getLinkEnd2Port()
    {
        return m_linkEnd2Port;
    }

    public VLANDescriptor getVlan()
    {
        return m_vlan;
    }

    public PortVLANMembershipType getLinkEnd1Membership()
    {
        return m_linkEnd1Membership;
    }

    public PortVLANMembershipType getLinkEnd2Membership()
    {
        return m_linkEnd2Membership;
    }
}
