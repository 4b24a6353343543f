/*
 * Declares the sizing command: sizeDevice starts sizing one node and reports back through the
 * given handler. IMPL_NAME holds the fully qualified name of SizingSrvCommand, the implementing
 * class.
 */
package com.calvavex.wsd.tns.server.commands.sizing;

import com.calvavex.wsd.tns.server.core.ServerCmdInterface;
import com.calvavex.wsd.tns.server.core.ServerCmdResult;
import com.calvavex.wsd.tns.server.core.ServerEventHandler;
import com.calvavex.wsd.tns.server.core.ServerException;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;

public interface SizingInterface extends ServerCmdInterface
{
	public static final String IMPL_NAME =
		"com.calvavex.wsd.tns.server.commands.sizing.SizingSrvCommand";
	public ServerCmdResult sizeDevice(DRNodeInfo info, ServerEventHandler obj)
		throws ServerException;

}
