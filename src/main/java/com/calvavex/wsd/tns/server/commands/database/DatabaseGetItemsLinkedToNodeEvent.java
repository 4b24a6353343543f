/*
 * Collects the links attached to a node and, for each link, the map item at its far end.
 * addLinkedItem fills two structures in step. getLinksToNode returns the links in the order they
 * were added, and getItemLinkedToNode maps any of them back to its far-end item by link ID.
 */
package com.calvavex.wsd.tns.server.commands.database;

import com.calvavex.wsd.tns.server.core.ServerCmdResult;
import com.calvavex.wsd.tns.server.framework.datarep.DRLinkInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRMapItemInfo;

import java.util.ArrayList;
import java.util.HashMap;

public class DatabaseGetItemsLinkedToNodeEvent extends DatabaseEvent
{
	protected HashMap				m_linkIDToItemMap		= new HashMap();
	protected ArrayList				m_linkInfos				= new ArrayList();

	public DatabaseGetItemsLinkedToNodeEvent(ServerCmdResult result)
	{
		super(DatabaseEvent.GETITEMSLINKEDTONODE, result);
	}
	
	public void addLinkedItem(DRLinkInfo link, DRMapItemInfo itemAtOtherEndOfLink)
	{
		// Keyed by link ID, so two links with equal IDs share one map entry while both still
		// appear in the list.
		m_linkIDToItemMap.put(link.getId(), itemAtOtherEndOfLink);
		m_linkInfos.add(link);
	}
	
	public DRLinkInfo[] getLinksToNode()
	{
		return (DRLinkInfo[])m_linkInfos.toArray(new DRLinkInfo[0]);
	}
	
	public DRMapItemInfo getItemLinkedToNode(DRLinkInfo link)
	{
		return (DRMapItemInfo)m_linkIDToItemMap.get(link.getId());
	}
}
