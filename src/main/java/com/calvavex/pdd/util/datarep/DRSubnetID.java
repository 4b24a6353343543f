package com.calvavex.pdd.util.datarep;

/**
 * This is the SD id of a subnet.
 * <p>
 *
 *
 */
public class DRSubnetID extends DRItemID
{
    /**
     * Fixed so subnet IDs written earlier still deserialize; changing it breaks them.
     */
    static final long serialVersionUID = -1866874880441287389L;
}
