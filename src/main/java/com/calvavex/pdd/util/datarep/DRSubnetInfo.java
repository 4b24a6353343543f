package com.calvavex.pdd.util.datarep;

import java.util.Vector;

/**
 * This class represents the SD subnet information.
 * <p>
 *
 *
 */
public class DRSubnetInfo extends DRItemInfo
{
    public DRIpAddress m_ipAddress;
    public DRIpAddress m_netMask;
    public Vector      m_nodes; // array of DRNodeIDs
    
    /**
     * Raw Vector: a wrong element type fails only when a reader casts it.
     */
    static final long serialVersionUID = 5175740125015180847L;
}
