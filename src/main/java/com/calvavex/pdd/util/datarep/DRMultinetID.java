package com.calvavex.pdd.util.datarep;

/**
 * This is the SD id of a multinet.
 * <p>
 *
 *
 */
public class DRMultinetID extends DRItemID
{
    /**
     * Fixed so multinet IDs written earlier still deserialize; changing it breaks them.
     */
    static final long serialVersionUID = -2130778665812258029L;
}
