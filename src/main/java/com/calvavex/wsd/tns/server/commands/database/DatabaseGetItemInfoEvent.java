/*
 * Wraps a single DRItemInfo result together with its ServerCmdResult and hands the item back
 * unchanged through getItemInfo.
 */
package com.calvavex.wsd.tns.server.commands.database;

import com.calvavex.wsd.tns.server.core.ServerCmdResult;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemInfo;

public class DatabaseGetItemInfoEvent extends DatabaseEvent
{
	//****
	// Instance Declarations
	//****

	DRItemInfo	m_itemInfo;



	//****
	// Public Instance Methods
	//****

	public DatabaseGetItemInfoEvent(
		DRItemInfo	itemInfo,
		ServerCmdResult cmdresult)
	{
		// Passes the literal event code 57 instead of a named DatabaseEvent constant.
		super (57, cmdresult);

		m_itemInfo	= itemInfo;
	}

	public DRItemInfo getItemInfo()
	{
		return m_itemInfo;
	}


}
