package com.calvavex.pdd.util.datarep;

import java.util.Vector;

/**
 * This class represents a node in the repository.
 * <p>
 *
 *
 */
public class DRNodeInfo extends DRMapItemInfo
{
    public int               m_family;
    public int               m_type;
    public int               m_capabilities;
    public DRMgmtInfo        m_mgmtInfo;
    public int               m_health; // n_a if unmanaged
    public Vector            m_ipAddresses; // array of DRIpAddressInfos
    public Vector            m_macAddresses;
    public Vector            m_units;   // array of DRUnitInfos
    
    /**
     * The Vector fields are raw, so their element types rest on the comments, and a wrong element
     * fails only when a reader casts it.
     */
    static final long serialVersionUID = -6675815553855118196L;
}
