package com.calvavex.pdd.util.datarep;

import java.io.Serializable;

/**
 * This class represents the connection info of a DRLinkInfo object.
 * <p>
 *
 *
 */
public class DRConnectionInfo implements DRCloneable,
                                         Serializable
{
    public DRMapItemID m_mapItemID; // subclient id
    /**
     * DRCloneable does not extend Serializable, so a non-Serializable object here makes writing
     * the connection fail.
     */
    public DRCloneable m_uiData;    // used by clients to attach additional information
    public DRPortID    m_portID;

    static final long serialVersionUID = 1565098923471932516L;
}
