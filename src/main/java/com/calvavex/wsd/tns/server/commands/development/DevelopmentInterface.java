package com.calvavex.wsd.tns.server.commands.development;

import com.calvavex.wsd.tns.server.core.ServerCmdInterface;
import com.calvavex.wsd.tns.server.core.ServerCmdResult;
import com.calvavex.wsd.tns.server.core.ServerEventHandler;
import com.calvavex.wsd.tns.server.core.ServerException;

/**
 * Development commands: creating a map of all the device types supported by the
 * TNS Server, setting the sample map and masking the current map.
 */
public interface DevelopmentInterface extends ServerCmdInterface
{
	/** Name of the class that implements this interface */
	public static final String IMPL_NAME = "com.calvavex.wsd.tns.server.commands.development.DevelopmentSrvCommand";

	/**
	 * Constructs a map with one node of each device type
	 * and adds it to the database.
	 * <p>
	 * The handleServerEvent() call of the passed-in callback is made when the
	 * command has finished.
	 * <p>
	 *
	 * @param   spObj  							object to be notified of event
	 * @return  ServerCmdResult                 result of the command
	 */
	public ServerCmdResult createAllDevicesMap(ServerEventHandler spObj)
		throws ServerException;

	/**
	 * Enables the sample map in the database.
	 * <p>
	 * The handleServerEvent() call of the passed-in callback is made when the
	 * command has finished.
	 * <p>
	 *
	 * @param   spObj  							object to be notified of event
	 * @return  ServerCmdResult                 result of the command
	 */
	public ServerCmdResult setSampleMap(ServerEventHandler spObj)
		throws ServerException;

	/**
	 * Masks the map that's currently in the database.
	 * <p>
	 *
	 * @param   spObj  							object to be notified of event
	 * @return  ServerCmdResult                 result of the command
	 */
	public ServerCmdResult maskMap(ServerEventHandler spObj)
		throws ServerException;
}
