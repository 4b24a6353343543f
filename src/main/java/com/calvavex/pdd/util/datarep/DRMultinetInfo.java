package com.calvavex.pdd.util.datarep;

import java.util.Vector;

/**
 * This class represents the SD multinet object in the repository.
 * <p>
 *
 *
 */
public class DRMultinetInfo extends DRItemInfo
{
    public String m_name;
    /**
     * Raw Vectors hold IDs only, and readers cast each element, so a wrong type fails there.
     */
    public Vector m_subnets; // array of DRSubnetID
    public Vector m_clouds;  // array of DRCloudID
    
    static final long serialVersionUID = 3182958983722090120L;
}
