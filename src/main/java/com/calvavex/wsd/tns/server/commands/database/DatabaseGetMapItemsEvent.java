/*
 * Returns two Vectors from a map item query, one of IDs and one of infos, under the literal event
 * code 13.
 */
package com.calvavex.wsd.tns.server.commands.database;

import com.calvavex.wsd.tns.server.core.ServerCmdResult;

import java.util.Vector;

public class DatabaseGetMapItemsEvent extends DatabaseEvent
{
	//****
	// Instance Declarations
	//****

	protected Vector				m_infos;
	protected Vector				m_ids;



	//****
	// Public Instance Methods
	//****

	public DatabaseGetMapItemsEvent(
		Vector			ids,
		Vector			infos,
		ServerCmdResult cmdScope)
	{
		super (13, cmdScope);

		// The constructor takes ids before infos. Swapping the arguments would still compile,
		// because both are raw Vectors.
		m_ids	= ids;
		m_infos	= infos;
	}

	public Vector getInfos()
	{
		return m_infos;
	}

	public Vector getIds()
	{
		return m_ids;
	}



}
