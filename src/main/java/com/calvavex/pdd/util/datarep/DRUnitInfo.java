package com.calvavex.pdd.util.datarep;

import java.util.Vector;

/**
 * This class represents a unit in the repository.
 * <p>
 *
 *
 */
public class DRUnitInfo extends DRItemInfo
{
    public int          m_unitNum; // device's index
    public String       m_index;      // index data
    public DRMacAddress m_macAddress;
    public String       m_agentVersion;
    public String       m_sizingData; // obsolete
    public Vector       m_ports; // array of port structs (DRPortInfo)
    
    /**
     * Writing a unit also writes every element of m_ports, so each element must be Serializable.
     */
    static final long serialVersionUID = 3527000117640695252L;
}
