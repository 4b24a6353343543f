package com.calvavex.pdd.util.datarep;

/**
 * This is the id of a link.
 * <p>
 *
 *
 */
public class DRLinkID extends DRItemID
{
    /**
     * Fixed so link IDs written earlier still deserialize; changing it breaks them.
     */
    static final long serialVersionUID = -4385619263604543832L;
}
