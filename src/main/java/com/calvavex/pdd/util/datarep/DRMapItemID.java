package com.calvavex.pdd.util.datarep;

/**
 * This is the id of a map item.
 * <p>
 *
 *
 */
public class DRMapItemID extends DRItemID
{
    /**
     * Parent of the node, cloud and submap IDs; none of them adds fields.
     */
    static final long serialVersionUID = -76154357771973439L;
}
