package com.calvavex.pdd.util.datarep;

/**
 * This is the id of a port.
 * <p>
 *
 *
 */
public class DRPortID extends DRItemID
{
    /**
     * Fixed so port IDs written earlier still deserialize; changing it breaks them.
     */
    static final long serialVersionUID = 2628604340390522877L;
}
