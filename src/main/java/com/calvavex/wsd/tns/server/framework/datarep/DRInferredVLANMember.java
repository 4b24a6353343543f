/*
 * Pairs a VLAN id with the nodes where that VLAN is configured; both are fixed at construction and
 * returned as stored by the getters.
 */
package com.calvavex.wsd.tns.server.framework.datarep;

import java.io.Serializable;

public class DRInferredVLANMember
    implements Serializable
{
    static final long serialVersionUID = 4322851002706820687L;
    private DRVLANID m_vlan;
    private DRNodeID[] m_whereVLANIsConfigured;

    public DRInferredVLANMember(
        DRVLANID vlan,
        DRNodeID[] whereVLANIsConfigured
        )
    {
        m_vlan = vlan;
        m_whereVLANIsConfigured = whereVLANIsConfigured;
    }

    public DRVLANID getMapID()
    {
        return m_vlan;
    }

    public DRNodeID[] getNodesWhereVLANIsConfigured()
    {
        return m_whereVLANIsConfigured;
    }

    /**
     * The copy shares the same VLAN id object and node array, so a change to an array element
     * through one is seen through the other.
     */
    public Object clone()
    {
        return new DRInferredVLANMember(
            m_vlan,
            m_whereVLANIsConfigured
            );
    }
}
