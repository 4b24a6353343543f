package com.calvavex.pdd.util.datarep;

import java.io.Serializable;

/**
 * This class represents the base interface of all data repository objects that are
 * meta items (present in the db repository).
 * <p>
 *
 *
 */
public abstract class DRItemInfo implements DRCloneable,
                                            DRComparable,
                                            Serializable
{
    /**
     * Typed as the base DRItemID, so any subclass ID may be held here.
     */
    public DRItemID m_id;

    static final long serialVersionUID = -6836802167285332267L;
}
