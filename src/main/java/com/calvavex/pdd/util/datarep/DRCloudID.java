package com.calvavex.pdd.util.datarep;

/**
 * This is the id of a cloud.
 * <p>
 *
 *
 */
public class DRCloudID extends DRMapItemID
{
    /**
     * Fixed so cloud IDs written earlier still deserialize; changing it breaks them.
     */
    static final long serialVersionUID = -5493548711735476662L;
}
