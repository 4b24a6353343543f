/*
 * Marks a grouping folder in the selection tree by an int type code. SelectionTreeModel searches
 * inside such nodes instead of matching their ids, and cloning and ordering use only this code.
 */
package com.calvavex.wsd.tns.client.dialogs.properties.tree;

import com.calvavex.wsd.tns.server.framework.datarep.DRItemInfo;

public class TreeFolderInfo extends DRItemInfo 
{

	public static final int VPN_TUNNELS_TYPE = 1;

	private int m_type = -1;
	
	public TreeFolderInfo(int type)
	{
		m_type = type;
	}
	
	public int getType()
	{
		return m_type;
	}

	public Object clone()
	{
		return new TreeFolderInfo(m_type);
	}

	public int compareTo(Object o)
	{
		return (m_type - ((TreeFolderInfo)o).getType());
	}

}
