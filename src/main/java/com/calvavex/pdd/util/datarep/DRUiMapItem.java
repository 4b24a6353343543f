package com.calvavex.pdd.util.datarep;

import java.io.Serializable;

/**
 * This is the base struct class of all user info MSD ui elements.
 * <p>
 *
 *
 */
public class DRUiMapItem implements DRCloneable,
                                    Serializable
{
    public int          m_x;
    public int          m_y;
    /**
     * This field holds a DRSubmapID, not a DRSubnetID, despite its name.
     */
    public DRSubmapID   m_subnetID;
    
    static final long serialVersionUID = -2285466331419890402L;
}
