/*
 * Holds the two 2D float points of a link as public fields; both stay null until set, as nothing
 * here fills them.
 */
package com.calvavex.pdd.bt.server.commands;

import com.calvavex.pdd.bt.client.java2d.Point2D;
import com.calvavex.pdd.util.datarep.DRCloneable;

import java.io.Serializable;

/**
 * The db info of a DRLinkInfo object.
 *
 *
 */
public class LinkDBUiInfo implements DRCloneable,
                                     Serializable
{
    public Point2D m_pt1;
    public Point2D m_pt2;

    static final long serialVersionUID = 4004536474356736480L;
}
