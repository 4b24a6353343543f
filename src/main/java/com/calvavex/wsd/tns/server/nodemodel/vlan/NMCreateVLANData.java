/*
 * Holds the inputs for creating a VLAN: its ID, its name and two port lists, one untagged and one
 * tagged. Both lists start as empty ArrayLists, and the four-argument constructor keeps those when
 * passed null, so the merging and counting methods at the end can call size and addAll directly.
 * Lists passed in are stored by reference, not copied.
 */
package com.calvavex.wsd.tns.server.nodemodel.vlan;

import com.calvavex.wsd.tns.server.framework.datarep.DRDot1QVLANID;
import com.calvavex.wsd.tns.server.framework.datarep.DRVLANName;

import java.util.ArrayList;
import java.util.List;

public class NMCreateVLANData
{
    private DRDot1QVLANID m_vlanID;
    private DRVLANName    m_vlanName;
    private List          m_untaggedPorts = new ArrayList(0);
    private List          m_taggedPorts   = new ArrayList(0);

    public NMCreateVLANData(DRDot1QVLANID b_vlanID, DRVLANName b_vlanName, List b_untaggedPorts, List b_taggedPorts)
    {
        m_vlanID = b_vlanID;
        m_vlanName = b_vlanName;
        if (b_untaggedPorts != null)
        {
            m_untaggedPorts = b_untaggedPorts;
        }
        if (b_taggedPorts != null)
        {
            m_taggedPorts = b_taggedPorts;
        }
    }

    public NMCreateVLANData(DRDot1QVLANID b_vlanID, DRVLANName b_vlanName)
    {
        m_vlanID = b_vlanID;
        m_vlanName = b_vlanName;
    }

    public DRDot1QVLANID getVLANID()
    {
        return m_vlanID;
    }

    public DRVLANName getVLANName()
    {
        return m_vlanName;
    }

    public List getUntaggedPorts()
    {
        return m_untaggedPorts;
    }

    public List getTaggedPorts()
    {
        return m_taggedPorts;
    }

    public void setUntaggedPorts(List b_untaggedPorts)
    {
        m_untaggedPorts = b_untaggedPorts;
    }

    public void setTaggedPorts(List b_taggedPorts)
    {
        m_taggedPorts = b_taggedPorts;
    }

    /**
     * Untagged ports come first, then tagged; addAll does no de-duplication, so a port in both
     * lists appears twice. For example, 2 untagged and 1 tagged ports give a list of 3.
     */
    public List getAllMemberPorts()
    {
        ArrayList l_allMemberPorts = new ArrayList(m_untaggedPorts.size() + m_taggedPorts.size());

        l_allMemberPorts.addAll(m_untaggedPorts);
        l_allMemberPorts.addAll(m_taggedPorts);
        
        return l_allMemberPorts;
    }

    /**
     * Duplicates are counted too, so this always matches the size of the list getAllMemberPorts
     * builds.
     */
    public int getNumberOfMemberPorts()
    {
        return m_untaggedPorts.size() + m_taggedPorts.size();
    }
}
