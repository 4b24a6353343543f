/*
 * Event that carries one flag saying whether layer 3 positioning was altered, plus a command
 * result. It passes event code 31 to DatabaseEvent, and the flag is fixed at construction.
 */
package com.calvavex.wsd.tns.server.commands.database;

import com.calvavex.wsd.tns.server.core.ServerCmdResult;

public class DatabaseLayer3PositioningAlteredEvent extends DatabaseEvent {
	private boolean m_altered = false;
	public DatabaseLayer3PositioningAlteredEvent (
			boolean altered,
			ServerCmdResult result) {
		super (31, result );
		m_altered = altered;
	}
	//-------------------------------------------------------------//
	//--------------------   DATA ACCESSORS   ---------------------//
	//-------------------------------------------------------------//
	public boolean isAltered () { return (m_altered); }
}
