/*
 * Records a node whose name for a network VLAN is flagged as inconsistent, holding the network
 * VLAN ID, the node ID and that name.
 */
package com.calvavex.wsd.tns.server.tools.vlan;

import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRVLANID;

import java.io.Serializable;

public class InstanceOfInconsistentVLANNaming implements Serializable
{
    static final long serialVersionUID = -8872224440572310716L;
    private DRVLANID m_networkVLAN;
    private DRNodeID m_node;
    private String m_inconsistentVlanName;

    public InstanceOfInconsistentVLANNaming(DRVLANID vlan, DRNodeID node, String vlanName)
    {
        m_networkVLAN=vlan;
        m_node=node;
        m_inconsistentVlanName=vlanName;
    }

    private InstanceOfInconsistentVLANNaming(InstanceOfInconsistentVLANNaming objToCopy)
    {
        m_networkVLAN=objToCopy.m_networkVLAN;
        m_node=objToCopy.m_node;
        m_inconsistentVlanName=new String(objToCopy.m_inconsistentVlanName);
    }

    public DRVLANID getNetworkVLAN(){ return m_networkVLAN; }
    public DRNodeID getNode(){ return m_node; }
    public String getVLANName() { return m_inconsistentVlanName; }

    /**
     * Builds the copy through the private copy constructor instead of super.clone, so the class
     * does not need Cloneable. The ID references are shared, while the name is a new String with
     * the same characters.
     */
    public Object clone()
    {
        return (new InstanceOfInconsistentVLANNaming(this));
    }
}
