package com.calvavex.wsd.tns.server.nodemodel.vlan;

import com.calvavex.wsd.tns.server.framework.datarep.DRDot1QVLANID;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Data structure encapsulating the edits to be made to the port membership of a node's VLANs.
 */
public class NMEditVLANsData
{
    //==========================================================================================
    //                                         Private Members
    //==========================================================================================
    private VLANPorts m_untaggedPortsToAdd;
    /**
     * Each of these lists holds one VLANPorts per setter call. Untagged additions hold a single
     * VLANPorts, which is null until it is set.
     */
    private ArrayList m_untaggedPortsToRemove;
    private ArrayList m_taggedPortsToAdd;
    private ArrayList m_taggedPortsToRemove;


    //==========================================================================================
    //                                         Public Methods
    //==========================================================================================
    /**
     * Creates an instance of NMEditVLANsData.
     */
    public NMEditVLANsData()
    {
        // The lists start empty so their getters never return null. The untagged-add entry is left
        // null.
        m_untaggedPortsToRemove = new ArrayList();
        m_taggedPortsToAdd = new ArrayList();
        m_taggedPortsToRemove = new ArrayList();
    }

    /**
     * Sets the untagged ports that need to be added to the specified VLAN.
     * Only the first call has an effect.
     * @param b_vlan  The VLAN to which the ports need to be added.
     * @param b_ports Ports that need to be added to the VLAN.
     */
    public void setUntaggedPortsToBeAddedToVLAN(DRDot1QVLANID b_vlan, List b_ports)
    {
        if (m_untaggedPortsToAdd == null)
        {
            m_untaggedPortsToAdd = new VLANPorts(b_vlan, b_ports);
        }
    }

    /**
     * Removes the set of untagged ports from the specified VLAN.
     * @param b_vlan  The VLAN from which the ports need to be removed.
     * @param b_ports Ports that need to be removed from the VLAN.
     */
    public void setUntaggedPortsToBeRemovedFromVLAN(DRDot1QVLANID b_vlan, List b_ports)
    {
        VLANPorts l_vlanToRemoveFrom = new VLANPorts(b_vlan, b_ports);

        // Every call adds a new entry. Passing the same VLAN twice gives two entries, which are
        // not merged.
        m_untaggedPortsToRemove.add(l_vlanToRemoveFrom);
    }

    /**
     * Adds the set of tagged ports to the specified VLAN.
     * @param b_vlan  The VLAN to which the ports need to be added.
     * @param b_ports Ports that need to be added to the VLAN.
     */
    public void setTaggedPortsToBeAddedToVLAN(DRDot1QVLANID b_vlan, List b_ports)
    {
        VLANPorts l_vlanToAddTo = new VLANPorts(b_vlan, b_ports);

        // Same VLAN twice gives two separate entries here as well.
        m_taggedPortsToAdd.add(l_vlanToAddTo);
    }

    /**
     * Removes the set of tagged ports from the specified VLAN.
     * @param b_vlan  The VLAN from which the ports need to be removed.
     * @param b_ports Ports that need to be removed from the VLAN.
     */
    public void setTaggedPortsToBeRemovedFromVLAN(DRDot1QVLANID b_vlan, List b_ports)
    {
        VLANPorts l_vlanToRemoveFrom = new VLANPorts(b_vlan, b_ports);

        m_taggedPortsToRemove.add(l_vlanToRemoveFrom);
    }

    /**
     * Returns the set of untagged ports to be added.
     * @return The set of untagged ports to be added.
     */
    public VLANPorts getUntaggedPortsToBeAdded()
    {
        // Null until setUntaggedPortsToBeAddedToVLAN has been called, so callers must check for
        // null.
        return m_untaggedPortsToAdd;
    }

    /**
     * Returns a list of VLANPorts() for removing untagged port membership from the respective
     * VLANs.
     * @return A list of VLANPorts() for removing untagged port membership from the respective
     * VLANs.
     */
    public List getUntaggedPortsToBeRemoved()
    {
        // Returns the live list, so changes made by the caller change this object.
        return m_untaggedPortsToRemove;
    }

    /**
     * Returns a list of VLANPorts() for adding tagged port membership to the respective
     * VLANs.
     * @return A list of VLANPorts() for adding tagged port membership to the respective
     * VLANs.
     */
    public List getTaggedPortsToBeAdded()
    {
        return m_taggedPortsToAdd;
    }

    /**
     * Returns a list of VLANPorts() for removing tagged port membership from the respective
     * VLANs.
     * @return A list of VLANPorts() for removing tagged port membership from the respective
     * VLANs.
     */
    public List getTaggedPortsToBeRemoved()
    {
        return m_taggedPortsToRemove;
    }


    //==========================================================================================
    //                                         Inner Class
    //==========================================================================================
    /**
     * Structure class that encapsulates a VLAN and its associated ports.
     */
    public static class VLANPorts
    {
        private DRDot1QVLANID m_vlan;
        private List          m_portsInVLAN;

        VLANPorts(DRDot1QVLANID b_vlan, List b_ports)
        {
            m_portsInVLAN = new ArrayList(0);     //Set length to zero to facilitate List methods.

            m_vlan = b_vlan;
            // Keeps the caller's list itself, so later changes to that list show up here.
            if (b_ports != null)
            {
                m_portsInVLAN = b_ports;
            }
        }

        /**
         * Returns the VLAN associated with the ports.
         * @return The VLAN associated with the ports.
         */
        public DRDot1QVLANID getVLAN()
        {
            return m_vlan;
        }

        /**
         * Returns the ports for the associated VLAN.
         * @return The ports for the associated VLAN.
         */
        public List getPorts()
        {
            return m_portsInVLAN;
        }

        /**
         * Returns true if the port is a member.
         * @param b_port The port to look for.
         * @return True if the specified port is a member of this VLAN.
         */
        public boolean containsPort(DRPortInfo b_port)
        {
            // Membership is decided by the list's contains, which uses equals on the elements.
            return m_portsInVLAN.contains(b_port);
        }
    }
}
