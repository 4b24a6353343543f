/*
 * Remote interface for handling a ServerEvent passed alongside a ServerCmdInterface command
 * object.
 */
package com.calvavex.wsd.tns.server.core;

import com.calvavex.wsd.tns.server.dobjutil.DObjRemoteInterface;

public interface ServerRequestHandler extends DObjRemoteInterface
{

	public void handleServerRequest(ServerEvent e, ServerCmdInterface cmd )  throws ServerException;
	
}
