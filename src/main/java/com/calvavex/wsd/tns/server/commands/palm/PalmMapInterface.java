package com.calvavex.wsd.tns.server.commands.palm;

import com.calvavex.wsd.tns.server.core.ServerCmdInterface;
import com.calvavex.wsd.tns.server.core.ServerCmdResult;
import com.calvavex.wsd.tns.server.core.ServerEventHandler;
import com.calvavex.wsd.tns.server.core.ServerException;

import java.util.Vector;

/**
 *
 * PalmMapInterface is the interface for the PalmMapSrvCommand.
 *
 */
public interface PalmMapInterface extends ServerCmdInterface
{
	// Name of the implementing class, used to invoke this object
	final static String IMPL_NAME =
		"com.calvavex.wsd.tns.server.commands.palm.PalmMapSrvCommand";

	/**
	 *
	 * Invokes the basic command.
	 * Returns an object, PalmMapEvent, to callback object to handle:
	 * 1. execution results (means of handling errors or success).
	 * 2.  All information gathered directly by the command
	 * 3.  All or none, no partial results even in case of error
	 */
	public ServerCmdResult  getMapList   (ServerEventHandler cbobj)
		throws ServerException;

	/**
	 *
	 * Invokes setMapList with a vector of map data.
	 */
	public ServerCmdResult  setMapList   (Vector v, ServerEventHandler cbobj)
		throws ServerException;

	/**
	 * Queues a file update. The result arrives later as a PalmMapEvent through cbobj, not in the
	 * returned value.
	 */
	public ServerCmdResult  updateFile (String filename, ServerEventHandler cbobj)
		throws ServerException;


	/**
	 * Queues conversion of the current map. Success is reported through the event's result code
	 * and getSave().
	 */
	public ServerCmdResult ConvertCurrentMap(ServerEventHandler cbObj)
		throws ServerException;


}
