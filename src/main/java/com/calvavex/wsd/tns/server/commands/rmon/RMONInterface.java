/*
 * Declares the two RMON queries; each delivers its answer as an event to the supplied
 * ServerEventHandler, and IMPL_NAME gives the implementing class by name.
 */
package com.calvavex.wsd.tns.server.commands.rmon;

import com.calvavex.wsd.tns.server.core.ServerCmdInterface;
import com.calvavex.wsd.tns.server.core.ServerCmdResult;
import com.calvavex.wsd.tns.server.core.ServerEventHandler;
import com.calvavex.wsd.tns.server.core.ServerException;

public interface RMONInterface extends ServerCmdInterface
{
	public static final String IMPL_NAME = "com.calvavex.wsd.tns.server.commands.rmon.RMONServerCommand";
	
	/**
	 * The event carries the listening port, or -1 when the communications server cannot be
	 * obtained.
	 */
	ServerCmdResult getRMONCommunicationsPort(ServerEventHandler cbObj) throws ServerException;
	
	public ServerCmdResult getRetriesAndTimeout(String ipAddress, ServerEventHandler cbObj) throws ServerException;
}
