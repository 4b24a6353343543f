/*
 * Holds the Vector of link infos from a bulk link query under the literal event code 24.
 */
package com.calvavex.wsd.tns.server.commands.database;

import com.calvavex.wsd.tns.server.core.ServerCmdResult;

import java.util.Vector;

public class
DatabaseGetLinksEvent
extends DatabaseEvent
{
	//****
	// Instance Declarations
	//****

	protected Vector		m_infos;



	//****
	// Public Instance Methods
	//****

	public
	DatabaseGetLinksEvent(
		Vector			infos,
		ServerCmdResult cmdScope)
	{
		super (24, cmdScope);

		// Keeps the caller's Vector itself, so changes made to it after construction appear in
		// getInfos.
		m_infos	= infos;
    }

	public Vector getInfos()
	{
		return m_infos;
	}


}
