package com.calvavex.wsd.tns.server.commands.monitoring;

import com.calvavex.wsd.tns.server.core.ServerCmdInterface;
import com.calvavex.wsd.tns.server.core.ServerCmdResult;
import com.calvavex.wsd.tns.server.core.ServerEventHandler;
import com.calvavex.wsd.tns.server.core.ServerException;

import java.util.Vector;

/**
 * Handles the monitoring status requests and result handling
 * from the client part.
 */
public interface InitMapItemMonitoringInterface
extends ServerCmdInterface
{
	/**
	 * Names MonitorMapItemStatusSrvCommand as the implementing class, not a class named after this
	 * interface. Keep it in step if that class is moved or renamed.
	 */
	static final String IMPL_NAME = "com.calvavex.wsd.tns.server.commands.monitoring.MonitorMapItemStatusSrvCommand";
	/**
	 * This method registers an actual event handler that will be
	 * notified of status changes for device objects (or any Map Item).
	 *
	 * @param handler ServerEventHandler Server Handler for all the incoming status updates
	 * @return ServerCmdResult the result from the command
	 * @exception ServerException telling of errors with the registration
	 */
	ServerCmdResult registerStatusEventHandler(ServerEventHandler handler)
	throws ServerException;
	/**
	 * This method does just the opposite of register... removes the handler
	 * to no longer get Status events for Map Items (device objects or others)
	 * 
	 * @param handler Handler for all the incoming status updates
	 * @return ServerCmdResult the result from the command
	 * @exception ServerException telling of errors with the deregistration
	 */
	ServerCmdResult deregisterStatusEventHandler(ServerEventHandler handler)
	throws ServerException;
	/**
	 * This requests the status of the given objects at once from the
	 * Monitored object cache.
	 *
	 * @param assemblyObjectKeys Vector keys of the objects to get status for
	 * @param handler ServerEventHandler Server Handler for all the incoming status updates
	 * @return ServerCmdResult the result from the command
	 * @exception ServerException telling of errors with the request
	 */
	ServerCmdResult requestMonitoringStatusUpdate(Vector assemblyObjectKeys, ServerEventHandler handler)
	throws ServerException;
}
