package com.calvavex.pdd.util.datarep;

import java.util.Vector;

/**
 * This class represents a map item in the repository.
 * <p>
 *
 *
 */
public abstract class DRMapItemInfo extends DRItemInfo
{
    public String         m_name;
    public boolean        m_userAdded;
    /**
     * DRCloneable is not Serializable, so a non-Serializable object here makes writing the map
     * item fail.
     */
    public DRCloneable m_uiData; // used by clients to attach additional information
    public Vector         m_uiMapItems; // array of children (DRUiMapItem structs)
    
    static final long serialVersionUID = 8595726529816475008L;
}
