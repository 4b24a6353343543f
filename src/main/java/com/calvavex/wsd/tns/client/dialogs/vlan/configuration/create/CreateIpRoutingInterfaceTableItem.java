package com.calvavex.wsd.tns.client.dialogs.vlan.configuration.create;

import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;

/**
 * Represents an item in the table in the CreateIpRoutingInterfacesPanel

 */
public class CreateIpRoutingInterfaceTableItem
{

    /**
     * Node Information
     */
    private DRNodeInfo m_nodeInfo;
    
    /**
     * IP address of the interface
     */
    private String m_ipAddress;
    
    /**
     * Subnet mask of the interface
     */
    private String m_subnetMask;
    
    /**
     * True if this interface has been selected as primary interface
     * on the node
     */
    private boolean m_isPrimary;

    /**
     * Constructor that requires the following parameters
     * @param nodeInfo              - node information
     * @param ipAddress             - IP address for this interface
     * @param subnetMask            - Subnet mask for this interface
     * @param isPrimary             - Indicates if the interface is primary 
     */
    public CreateIpRoutingInterfaceTableItem(final DRNodeInfo nodeInfo, final String ipAddress,
            final String subnetMask, final boolean isPrimary)
    {
        // Address and mask are kept as the strings given. Nothing here parses or checks them.
        m_nodeInfo = nodeInfo;
        m_ipAddress = ipAddress;
        m_subnetMask = subnetMask;
        m_isPrimary = isPrimary;
    }


    /**
     * @return Returns the NodeInfo for this interface.
     */
    public DRNodeInfo getNodeInfo()
    {
        return m_nodeInfo;
    }

    /**
     * @return Returns the IP address for this interface.
     */
    public String getIpAddress()
    {
        return m_ipAddress;
    }

    /**
     * @return Returns the Subnet mask for this interface.
     */
    public String getSubnetMask()
    {
        return m_subnetMask;
    }


    /**
     * @return Returns the IsPrimary boolean.
     */
    public boolean isPrimary()
    {
        return m_isPrimary;
    }
    
    /**
     * @param isPrimary - set the IsPrimary
     */
    public void setIsPrimary(final boolean isPrimary)
    {
        // The primary flag is the only field that can change after construction. The node, address
        // and mask stay as the constructor set them.
        m_isPrimary = isPrimary;
    }

}
