/*
 * Client-facing contract for checking a list of nodes by SNMP read, with IMPL_NAME giving the
 * class that implements it.
 */
package com.calvavex.wsd.tns.server.commands.snmp;

import com.calvavex.wsd.tns.server.core.ServerCmdInterface;
import com.calvavex.wsd.tns.server.core.ServerCmdResult;
import com.calvavex.wsd.tns.server.core.ServerEventHandler;
import com.calvavex.wsd.tns.server.core.ServerException;

import java.util.Vector;

public interface SnmpReadInterface extends ServerCmdInterface {
	public static final String IMPL_NAME = "com.calvavex.wsd.tns.server.commands.snmp.SnmpReadSrvCommand";
	
	
	/**
	 * cbObj receives the per-node outcome as an event, and the returned result does not carry it.
	 */
	public ServerCmdResult checkNodes(Vector noederList, ServerEventHandler cbObj) throws ServerException;
}
