package com.calvavex.wsd.tns.server.nodemodel.ipinterface;

import com.calvavex.wsd.tns.server.framework.datarep.DRDot1QVLANID;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortID;

import java.util.ArrayList;
import java.util.List;

/**
 * Data required to create an IP Interface.
 */
public class NMCreateIPInterfaceData
{
    //==========================================================================================
    //                                         Private Members
    //==========================================================================================
    private DRDot1QVLANID m_vlanID;                               // VId of underlying VLAN
    private List m_ipInterfaces;                                  // Collection of IPInterface's
    private DRPortID[] m_untaggedPorts;                           // Ports to be added untagged.
    private DRPortID[] m_taggedPorts;                             // Ports to be tagged.


    //==========================================================================================
    //                                         Public Methods
    //==========================================================================================
    /**
     * Creates an instance of NMCreateIPInterfaceData.
     * @param ipAddress  IpAddress of primary address.
     * @param subnetMask Subnet for primary address.
     * @param vlanID     Vlan id for VLAN that will underlie interface.
     */
    public NMCreateIPInterfaceData(DRIpAddress ipAddress, DRIpAddress subnetMask, DRDot1QVLANID vlanID)
    {
        // Sized for the one primary interface the constructor always adds. Further calls to
        // addIPInterface grow the list.
        m_ipInterfaces = new ArrayList(1);

        m_vlanID = vlanID;
        // Runs after the list exists, so this address becomes the primary one. Every instance
        // therefore holds at least one interface.
        this.addIPInterface(ipAddress, subnetMask);
    }

    /**
     * Adds an ip interface to this vlan.
     * @param ipAddress  Address for this interface.
     * @param subnetMask Subnet for this interface.
     */
    public void addIPInterface(DRIpAddress ipAddress, DRIpAddress subnetMask)
    {
        // Only the first interface added is primary. The constructor always adds one, so every
        // address passed here later is secondary.
        boolean isPrimary = (m_ipInterfaces.size() == 0);
        m_ipInterfaces.add(new IPInterface(ipAddress, subnetMask, isPrimary));
    }

    /**
     * Returns the VId of the underlying VLAN interface.
     * @return VId of the underlying VLAN interface.
     */
    public DRDot1QVLANID getVlanID()
    {
        return m_vlanID;
    }

    /**
     * Returns an array of IPInterface structs.
     * @return An array of IPInterface structs.
     */
    public IPInterface[] getIPInterfaces()
    {
        // Builds a new array on each call, in the order added with the primary first. Changing the
        // array does not change this object's list.
        return (IPInterface[]) m_ipInterfaces.toArray(new IPInterface[0]);
    }

    /**
     * Set the ports that will be configured on the underlying VLAN.
     * @param untaggedPorts An array of untagged ports that need to be configured.
     * @param taggedPorts   An array of tagged ports that need to be configured.
     */
    public void setPortsToBeConfigured(DRPortID[] untaggedPorts, DRPortID[] taggedPorts)
    {
        // Both arrays are kept as passed, not copied, and either may be null. The getters return
        // null until this has been called.
        m_untaggedPorts = untaggedPorts;
        m_taggedPorts = taggedPorts;
    }

    /**
     * Return the ports on the underlying VLAN that are untagged.
     * @return An array of DRPortID's on the underlying VLAN that are untagged.
     */
    public DRPortID[] getUntaggedPorts()
    {
        return m_untaggedPorts;
    }

    /**
     * Return the ports on the underlying VLAN that are tagged.
     * @return An array of DRPortID's on the underlying VLAN that are tagged.
     */
    public DRPortID[] getTaggedPorts()
    {
        return m_taggedPorts;
    }

    /**
     * Ancilliary struct class that represents one IP Interface that needs  to be created.
     */
    public static class IPInterface
    {
        /**
         * These fields are package-private, so only code in this package can change them after
         * construction.
         */
        DRIpAddress m_ipAddress;
        DRIpAddress m_subnetMask;
        boolean     m_primary;

        /**
         * Creates an instance of this structure class.
         * @param ipAddress Address for this interface.
         * @param subnetMask Subnet mask.
         * @param primary True if this is a primary ip interface.
         */
        IPInterface(DRIpAddress ipAddress, DRIpAddress subnetMask, boolean primary)
        {
            m_ipAddress = ipAddress;
            m_subnetMask = subnetMask;
            m_primary = primary;
        }

        /**
         * Returns the address for this ip interface.
         * @return The address for this ip interface.
         */
        public DRIpAddress getIpAddress()
        {
            return m_ipAddress;
        }

        /**
         * Returns the subnet mask for this ip interface.
         * @return The subnet mask for this ip interface.
         */
        public DRIpAddress getSubnetMask()
        {
            return m_subnetMask;
        }

        /**
         * Returns whether or not this is the primary ip interface.
         * @return True if this is the primary ip interface.
         */
        public boolean isPrimary()
        {
            return m_primary;
        }
    }
}
