package com.calvavex.wsd.tns.server.tools.mesh;

import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRMapItemInfo;

/**
 * Represents a bi-directional connection between two items.
 *
 */
public class Connection
{
	/**
	 * The link ID.
	 */
	DRItemID m_id;

	/**
	 * The items joined by this connection, guaranteed to be 2.
	 */
	DRMapItemInfo[] m_items;

	/**
	 * Construct in the given ID, linking source to dest.
	 */
	Connection(DRItemID id, DRMapItemInfo source, DRMapItemInfo dest)
	{
		m_id = id;
		// Index 0 is the source and index 1 is the dest. Mesh finds the far end by testing whether
		// index 0 is the current node.
		m_items = new DRMapItemInfo[] { source, dest };
	}

	/**
	 * Get the link ID.
	 */
	public DRItemID getId()
	{
		return m_id;
	}
}
