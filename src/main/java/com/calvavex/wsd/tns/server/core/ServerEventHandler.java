/*
 * Remote callback interface that receives ServerEvent notifications and may throw ServerException.
 */
package com.calvavex.wsd.tns.server.core;

import com.calvavex.wsd.tns.server.dobjutil.DObjRemoteInterface;

public interface ServerEventHandler extends DObjRemoteInterface
{

	public void handleServerEvent(ServerEvent e)  throws ServerException;
	

}
