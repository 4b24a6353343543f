package com.calvavex.pdd.util.datarep;

/**
 * This is the id of a submap.
 * <p>
 *
 *
 */
public class DRSubmapID extends DRMapItemID
{
    /**
     * Fixed so submap IDs written earlier still deserialize; changing it breaks them.
     */
    static final long serialVersionUID = -87117016332447668L;
}
