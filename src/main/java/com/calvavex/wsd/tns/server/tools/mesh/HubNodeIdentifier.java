package com.calvavex.wsd.tns.server.tools.mesh;

import com.calvavex.wsd.tns.server.framework.datarep.DRMapItemInfo;

/**
 * Interface that provides a method for identifying whether a DRMapItemInfo
 * object represents a device that is considered a "hub", or a node on the
 * backbone "tree".
 */
public interface HubNodeIdentifier
{
	/**
	 * Determine if the given map item represents a hub node.
	 * @param item The item to check.
	 * @return true if the item represents a hub node on the network
	 */
	public boolean isHubNode(DRMapItemInfo item);
}
