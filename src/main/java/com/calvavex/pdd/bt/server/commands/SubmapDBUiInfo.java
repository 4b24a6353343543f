package com.calvavex.pdd.bt.server.commands;

import java.util.Vector;

/**
 * The db info a DRSubmapInfo object.
 *
 *
 */
public class SubmapDBUiInfo extends NodeDBUiInfo
{
    /**
     * Raw Vector: every element must be Serializable for this info to serialize.
     */
    public Vector m_upMapBoundRectList;
    
    static final long serialVersionUID = 5764644718753919632L;
}
