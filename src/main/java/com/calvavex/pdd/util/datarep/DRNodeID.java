package com.calvavex.pdd.util.datarep;

/**
 * This is the id of a node.
 * <p>
 *
 *
 */
public class DRNodeID extends DRMapItemID
{
    /**
     * Fixed so node IDs written earlier still deserialize; changing it breaks them.
     */
    static final long serialVersionUID = 7502243057719133702L;
}
