/*
 * Declares handler registration for database change notifications. IMPL_NAME holds the fully
 * qualified name of DatabaseNotifierSrvCommand.
 */
package com.calvavex.wsd.tns.server.commands.database;

import com.calvavex.wsd.tns.server.core.ServerCmdInterface;
import com.calvavex.wsd.tns.server.core.ServerEventHandler;

public interface DatabaseNotifierInterface extends ServerCmdInterface {
	public static final String IMPL_NAME = "com.calvavex.wsd.tns.server.commands.database.DatabaseNotifierSrvCommand";
	
	void addEventHandler (ServerEventHandler eventHandler);
	void removeEventHandler (ServerEventHandler eventHandler);
}
