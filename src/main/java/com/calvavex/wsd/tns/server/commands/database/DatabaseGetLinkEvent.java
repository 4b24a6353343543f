/*
 * Holds one DRLinkInfo returned by a link lookup and exposes it through getInfo.
 */
package com.calvavex.wsd.tns.server.commands.database;

import com.calvavex.wsd.tns.server.core.ServerCmdResult;
import com.calvavex.wsd.tns.server.framework.datarep.DRLinkInfo;

public class
DatabaseGetLinkEvent
extends DatabaseEvent
{
	//****
	// Instance Declarations
	//****

	protected DRLinkInfo		m_info;



	//****
	// Public Instance Methods
	//****

	public DatabaseGetLinkEvent(
		DRLinkInfo		info,
		ServerCmdResult cmdScope)
	{
		// Uses the literal event code 3; the info is stored without a null check.
		super (3, cmdScope);

		m_info = info;
	}

	public DRLinkInfo getInfo()
	{
		return m_info;
	}


}
