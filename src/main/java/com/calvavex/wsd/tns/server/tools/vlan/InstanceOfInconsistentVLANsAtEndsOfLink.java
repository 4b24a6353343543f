/*
 * Reports a link whose two ends have inconsistent VLAN setups. It holds the link ID and, for each
 * end, the VLANs configured on that end's port as VLANConfiguredOnPort entries. Both arrays are
 * stored and returned as given, without copying.
 */
package com.calvavex.wsd.tns.server.tools.vlan;

import com.calvavex.wsd.tns.server.framework.datarep.DRLinkID;

import java.io.Serializable;

/**
 *  Each occurrence of this class represents a link together with the
 *  VLANs configured on the ports at each of its ends.
 * 
 */

public class InstanceOfInconsistentVLANsAtEndsOfLink implements Serializable
{
    static final long serialVersionUID=-765585441328562752L;
    DRLinkID m_link;
    VLANConfiguredOnPort[] m_vlansOnEnd1;
    VLANConfiguredOnPort[] m_vlansOnEnd2;

    public InstanceOfInconsistentVLANsAtEndsOfLink(DRLinkID link, VLANConfiguredOnPort[] vlansOnEnd1,
                                                   VLANConfiguredOnPort[] vlansOnEnd2)
    {
        m_link=link;
        m_vlansOnEnd1=vlansOnEnd1;
        m_vlansOnEnd2=vlansOnEnd2;
    }

    public DRLinkID getLink(){ return m_link; }
    public VLANConfiguredOnPort[] getVLANsOnEnd1() { return m_vlansOnEnd1; }
    public VLANConfiguredOnPort[] getVLANsOnEnd2() { return m_vlansOnEnd2; }

    /**
     * Describes one VLAN on one port: its ID, its name and whether the port is tagged on it. The
     * constructor is package-private, so only code in this package creates entries.
     */
    public static class VLANConfiguredOnPort implements Serializable
    {
        static final long serialVersionUID=-4202098492675877456L;
        private int m_vlanID;
        private String m_vlanName;
        private boolean m_tagged;

        VLANConfiguredOnPort(int vlanID, String vlanName, boolean tagged)
        {
            m_vlanID=vlanID;
            m_vlanName=vlanName;
            m_tagged=tagged;
        }

        public int getVLANID(){ return m_vlanID; }
        public String getVLANName(){ return m_vlanName; }
        public boolean isTagged(){ return m_tagged; }

        // Equality compares the VLAN ID and tagging only, not the name
        public boolean equals(Object o)
        {
            VLANConfiguredOnPort vlan=(VLANConfiguredOnPort)o;
            if (m_vlanID==vlan.m_vlanID && m_tagged==vlan.m_tagged)
                return true;
            return false;
        }

        public int hashCode()
        {
            // Hashes the same two fields that equals compares; for example, VLAN 10 tagged gives
            // 311 and untagged gives 310. Entries that differ only in name get the same hash.
            return 31*m_vlanID+(m_tagged ? 1 : 0);
        }
    }
}
