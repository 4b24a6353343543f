package com.calvavex.pdd.util.datarep;

/**
 * This is the id of a unit.
 * <p>
 *
 *
 */
public class DRUnitID extends DRItemID
{
    /**
     * Fixed so unit IDs written earlier still deserialize; changing it breaks them.
     */
    static final long serialVersionUID = -1534074621608839974L;
}
