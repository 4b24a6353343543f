/*
 * Holds one rectangle bounding a node as a public field, serializable and marked DRCloneable; it
 * stays null until assigned.
 */
package com.calvavex.pdd.bt.server.commands;

import com.calvavex.pdd.bt.client.graph.BoundRect;
import com.calvavex.pdd.util.datarep.DRCloneable;

import java.io.Serializable;

/**
 * The db info a DRNodeInfo object.
 *
 *
 */
public class NodeDBUiInfo implements DRCloneable,
                                     Serializable
{
    public BoundRect m_boundRect;
    
    static final long serialVersionUID = 3689941046082622303L;
}
