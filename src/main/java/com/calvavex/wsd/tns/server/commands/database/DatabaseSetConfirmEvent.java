/*
 * Event carrying only a command result, created with event code 11 for DatabaseEvent.
 */
package com.calvavex.wsd.tns.server.commands.database;

import com.calvavex.wsd.tns.server.core.ServerCmdResult;

public class DatabaseSetConfirmEvent extends DatabaseEvent {

	public DatabaseSetConfirmEvent (ServerCmdResult result) {
		super (11, result );
	}
}
