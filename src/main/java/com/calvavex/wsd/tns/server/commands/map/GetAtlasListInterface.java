/*
 * Command interface for listing atlases. IMPL_NAME gives the implementing class's name, and the
 * list is delivered to the callback handler.
 */
package com.calvavex.wsd.tns.server.commands.map;

import com.calvavex.wsd.tns.server.core.ServerCmdInterface;
import com.calvavex.wsd.tns.server.core.ServerCmdResult;
import com.calvavex.wsd.tns.server.core.ServerEventHandler;
import com.calvavex.wsd.tns.server.core.ServerException;

public interface GetAtlasListInterface extends ServerCmdInterface
{
  public static final String IMPL_NAME = "com.calvavex.wsd.tns.server.commands.map.GetAtlasListSrvCommand";

  public ServerCmdResult getAtlasList(ServerEventHandler cbObj) throws ServerException;
}
