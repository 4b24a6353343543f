package com.calvavex.pdd.util.datarep;

/**
 * This class represents a link.
 * <p>
 *
 *
 */
public class DRLinkInfo extends DRItemInfo
{
    public int               m_health;
    public boolean           m_userAdded;
    /**
     * DRCloneable is not Serializable, so a non-Serializable object here makes writing the link
     * fail.
     */
    public DRCloneable m_uiData; // used by clients to attach additional information
    public DRConnectionInfo  m_connection1;
    public DRConnectionInfo  m_connection2;
    
    static final long serialVersionUID = 8435330380861703778L;
}
