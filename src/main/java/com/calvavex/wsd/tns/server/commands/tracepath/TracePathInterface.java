/*
 * Contract for the trace-path command. IMPL_NAME is the name passed to the controller's
 * getServerCmdObj, and getTracePaths takes two node ids plus a callback that receives the results.
 */
package com.calvavex.wsd.tns.server.commands.tracepath;

import com.calvavex.wsd.tns.server.core.ServerCmdInterface;
import com.calvavex.wsd.tns.server.core.ServerCmdResult;
import com.calvavex.wsd.tns.server.core.ServerEventHandler;
import com.calvavex.wsd.tns.server.core.ServerException;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;

public interface TracePathInterface extends ServerCmdInterface
{
	public static final String IMPL_NAME = "com.calvavex.wsd.tns.server.commands.tracepath.TracePathSrvCommand";

	ServerCmdResult getTracePaths (DRNodeID nodeId1, DRNodeID nodeId2, ServerEventHandler cbObj) throws ServerException;

}
