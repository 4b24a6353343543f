package com.calvavex.wsd.tns.server.commands.map;

import com.calvavex.wsd.tns.server.framework.datarep.DRCloneable;
import com.calvavex.wsd.tns.util.conversion.CVConversion;
import com.calvavex.wsd.tns.util.java2d.Point2D;

import java.io.Serializable;

/**
 * UI info describing a link's shape in a map item.
 * <P>
 *
 * There is a notion of logical and physical maps in the TNS database.
 * The logical representation of maps exist permanently while running TSSE.
 * Maps are restored at start-up by fetching graph components from
 * the database.
 * <P>
 *
 * A logical Link in the TNS database stores two pieces of pertinant
 * UI information, the two endpoints that define the line between
 * to nodes/submaps.
 * <P>
 *
 * The map that contains the Link stores the connected nodes in a list.
 * For each link (and at the same index as the link), a LinkDBUiInfo
 * is also stored.
 * <P>
 *
 * Since maps can be rarely restored within the lifetime of a TNS session,
 * the TNS database does not need to store the UI-independent, logical
 * representation of map item in the database. The Provider, where
 * the maps are actually written by the UI-dependent portion of the
 * GUI layer, maintains the data.
 * <P>
 *
 * This class must have a serializable constructor with an argument of
 * LinkDBUiInfo in the BT Provider package as one of it's constructors.
 * <P>

 *
 * @see			com.calvavex.wsd.tns.client.map.graph.Link
 * @see		com.calvavex.pdd.bt.server.commands.LinkDBUiInfo
 */

public class LinkDBUiInfo implements DRCloneable, Serializable {

    /**
     * Each endpoint is stored by reference. This class never copies a point except in the BT
     * conversion constructor.
     */
    Point2D	m_pt1;	// first point
    Point2D	m_pt2;	// second point


    /**
     * Constructor.
     *
     * @param pt1	first endpoint
     * @param pt2	second endpoint
     */
    public LinkDBUiInfo(Point2D pt1, Point2D pt2)
    {
	m_pt1 = pt1;
	m_pt2 = pt2;
    }


    /**
     * Constructor, used to convert from BT UI representation.
     *
     * @param linkUiInfo   	BT Provider's polymorphic LinkDBUiInfo
     * @returns				nothing
     */
    public LinkDBUiInfo(com.calvavex.pdd.bt.server.commands.LinkDBUiInfo linkUiInfo)
    {
	// Each endpoint is built through CVConversion.getNewInstance from the BT Provider's point and
	// cast to this package's Point2D. A result of any other type throws ClassCastException.
	m_pt1 = (Point2D) CVConversion.getNewInstance(linkUiInfo.m_pt1);
	m_pt2 = (Point2D) CVConversion.getNewInstance(linkUiInfo.m_pt2);
    }


    /**
     * Returns a new LinkDBUiInfo sharing the same endpoints.
     */
    public Object clone()
    {
	// Shallow copy: the clone and this object hold the same two Point2D instances, so a change to
	// one endpoint shows in both.
	return new LinkDBUiInfo(m_pt1, m_pt2);
    }

}
