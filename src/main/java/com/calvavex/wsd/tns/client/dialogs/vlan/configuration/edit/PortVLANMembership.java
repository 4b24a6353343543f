package com.calvavex.wsd.tns.client.dialogs.vlan.configuration.edit;

import com.calvavex.wsd.tns.server.framework.datarep.DRPortID;
import com.calvavex.wsd.tns.server.tools.vlan.configuration.VLANDescriptor;

import java.util.ArrayList;
import java.util.List;

/**
 *  A port can be an untagged member of exactly one VLAN and may be a tagged member of multiple
 * VLANs.  This class represents the current untagged and multiple tagged VLANs that a port is a member
 * of.
 *  The constructor has package scope.
 */
class PortVLANMembership
{
    private DRPortID m_port;

    //a VLAN of null indicates NO untagged VLAN
    private VLANDescriptor m_untaggedVLAN;

    //if size == 0 then no member tagged VLANS
    private ArrayList m_taggedVLANs = new ArrayList(5);

    PortVLANMembership(DRPortID port)
    {
        m_port = port;
    }

    /**
     * The tagged list is copied, so adding to or clearing one object's list leaves the other
     * unchanged. The VLANDescriptor elements and the port ID are shared.
     */
    protected Object clone()
    {
        PortVLANMembership clone = new PortVLANMembership(m_port);
        clone.m_untaggedVLAN = m_untaggedVLAN;
        clone.m_taggedVLANs = (ArrayList) this.m_taggedVLANs.clone();

        return clone;
    }

    DRPortID getPortID()
    {
        return m_port;
    }

    /**
     * Sets the untagged VLAN.
     * @param vlan - the new untagged VLAN.
     *               Null indicates that the port is to have no corresponding untagged VLAN.
     */
    void setUntaggedVLAN(VLANDescriptor vlan)
    {
        m_untaggedVLAN = vlan;
    }

    /**
     *  Appends a tagged VLAN.  This call does NOT clear the list before adding the new tagged VLAN.
     */
    void addTaggedVLAN(VLANDescriptor vlan)
    {
        // No duplicate check, so the same VLAN can be listed twice.
        m_taggedVLANs.add(vlan);
    }

    /**
     * Replaces the tagged VLANs with the given list.
     * @param taggedVLANs - a list of tagged VLAN descriptors.
     */
    void setTaggedVLANs(List taggedVLANs)
    {
        // The list is cleared before copying. Passing the list returned by getTaggedVLANs
        // therefore leaves the membership with no tagged VLANs.
        m_taggedVLANs.clear();
        m_taggedVLANs.addAll(taggedVLANs);
    }

    VLANDescriptor getUntaggedVLAN()
    {
        return m_untaggedVLAN;
    }

    //always returns an object.
    List getTaggedVLANs()
    {
        return m_taggedVLANs;
    }
}
