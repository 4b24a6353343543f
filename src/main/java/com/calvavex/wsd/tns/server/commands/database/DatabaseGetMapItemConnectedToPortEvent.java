/*
 * Returns the map item found connected to a port, wrapped with its command result under the
 * literal event code 56.
 */
package com.calvavex.wsd.tns.server.commands.database;

import com.calvavex.wsd.tns.server.core.ServerCmdResult;
import com.calvavex.wsd.tns.server.framework.datarep.DRMapItemInfo;

public class
DatabaseGetMapItemConnectedToPortEvent
extends DatabaseEvent
{
	//****
	// Instance Declarations
	//****

	DRMapItemInfo	m_mapItem;



	//****
	// Public Instance Methods
	//****

	public DatabaseGetMapItemConnectedToPortEvent(
		DRMapItemInfo	mapItem,
		ServerCmdResult cmdresult)
	{
		super (56, cmdresult);

		// Stored as given; getConnectedMapItem returns null if the producer passed null.
		m_mapItem	= mapItem;
	}

	public DRMapItemInfo getConnectedMapItem()
	{
		return m_mapItem;
	}


}
