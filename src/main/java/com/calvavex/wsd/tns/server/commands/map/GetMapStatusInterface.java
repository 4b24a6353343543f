/*
 * Command interface for asking for one map's status by atlas and map name. IMPL_NAME gives the
 * implementing class, and results go to the callback handler.
 */
package com.calvavex.wsd.tns.server.commands.map;

import com.calvavex.wsd.tns.server.core.ServerCmdInterface;
import com.calvavex.wsd.tns.server.core.ServerCmdResult;
import com.calvavex.wsd.tns.server.core.ServerEventHandler;
import com.calvavex.wsd.tns.server.core.ServerException;

public interface GetMapStatusInterface extends ServerCmdInterface
{
  public static final String IMPL_NAME = "com.calvavex.wsd.tns.server.commands.map.GetMapStatusSrvCommand";

  public ServerCmdResult getMapStatus(String atlasName, String mapName, ServerEventHandler cbObj) throws ServerException;
}
