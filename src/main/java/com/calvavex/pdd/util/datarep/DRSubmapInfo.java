package com.calvavex.pdd.util.datarep;

import java.util.Vector;

/**
 * This class represents a submap in the repository.
 * <p>
 *
 *
 */
public class DRSubmapInfo extends DRMapItemInfo
{
    public DRSubnetID    m_subnet; // null if 'whole multinet' level only
    public DRMultinetID  m_multinet;
    public Vector        m_mapItems; // array of DRMapItemIDs
    
    /**
     * Code reading m_subnet must handle null for the whole-multinet level.
     */
    static final long serialVersionUID = 8810765373538533627L;
}
