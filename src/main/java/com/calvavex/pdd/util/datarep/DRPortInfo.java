package com.calvavex.pdd.util.datarep;

/**
 * This class represents a port in the repository.
 * <p>
 *
 *
 */
public class DRPortInfo extends DRItemInfo
{
    // Non SNMP fields
    public int                    m_unitNum; // parent's index
    public int                    m_portNum; // parent's port index

    // SNMP fields
    public int    m_ifIndex;
    public String m_index; // port index
    public int    m_ifType;
    public int    m_mediaType;
    public int    m_adminState;
    public int    m_linkState;
    public int    m_trunkID;
    public int    m_duplexMode;
    public int    m_resilienceMode;
    public int    m_partitionState;
    public int    m_speed;
    public int    m_learningState;

    /**
     * A port carries two sets of indexes: m_unitNum and m_portNum within its parent, and m_ifIndex
     * and m_index from SNMP. They are separate fields and may differ.
     */
    static final long serialVersionUID = -6792884900641451067L;
}
