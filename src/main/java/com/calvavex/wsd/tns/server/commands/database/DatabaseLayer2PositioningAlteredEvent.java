/*
 * Event that carries one flag saying whether layer 2 positioning was altered, plus a command
 * result. It passes event code 30 to DatabaseEvent, and the flag is fixed at construction.
 */
package com.calvavex.wsd.tns.server.commands.database;

import com.calvavex.wsd.tns.server.core.ServerCmdResult;

public class DatabaseLayer2PositioningAlteredEvent extends DatabaseEvent {
	private boolean m_altered = false;
	public DatabaseLayer2PositioningAlteredEvent (
			boolean altered,
			ServerCmdResult result) {
		super (30, result );
		m_altered = altered;
	}
	//-------------------------------------------------------------//
	//--------------------   DATA ACCESSORS   ---------------------//
	//-------------------------------------------------------------//
	public boolean isAltered () { return (m_altered); }
}
