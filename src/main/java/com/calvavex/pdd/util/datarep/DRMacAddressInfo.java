package com.calvavex.pdd.util.datarep;

import java.io.Serializable;

/**
 * This class represents the interface mac address object as it appears in a node.  The fields
 * are the same whether it is for a map or SD server.
 * <p>
 *
 *
 */
public class DRMacAddressInfo implements DRCloneable,
                                         Serializable
{
    public DRMacAddress m_macAddress;
    public int          m_if;
    
    /**
     * Only instance fields are written with this record; DRMacAddress's static vendor table is
     * not.
     */
    static final long serialVersionUID = 7649512413837587181L;
}
