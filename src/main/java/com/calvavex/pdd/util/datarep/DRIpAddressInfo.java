package com.calvavex.pdd.util.datarep;

import java.io.Serializable;

/**
 * This class represents the interface ip address object as it appears in a node.  The fields
 * are the same whether it is for a map or SD server.
 * <p>
 *
 *
 */
public class DRIpAddressInfo implements DRCloneable,
                                        Serializable
{
    // Fields valid for the head subnet only (the one s_callerNetAddress is on).
    public DRIpAddress m_ipAddress;

    // Fields valid for all matching subnets.
    public DRIpAddress m_routerNetMask;
    public DRIpAddress m_deviceNetMask;
    public int         m_ifIndex;
    public int         m_ifType;
    public String      m_dnsName;

    /**
     * Every field is a DRIpAddress, an int or a String, so the whole record writes with default
     * serialization and needs no extra handling.
     */
    static final long serialVersionUID = -6876597043610203425L;
}
