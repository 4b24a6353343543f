/*
 * Answers a list request by building MAX_ATLASES generated names and sending them to the callback
 * in an AtlasListEvent marked SUCCESS. getAtlasList itself always returns SUCCESS.
 */
package com.calvavex.wsd.tns.server.commands.map;

import com.calvavex.wsd.tns.server.core.ServerCmdResult;
import com.calvavex.wsd.tns.server.core.ServerCommand;
import com.calvavex.wsd.tns.server.core.ServerEventHandler;
import com.calvavex.wsd.tns.server.core.ServerException;

/**
 * Implements GetAtlasListInterface
 */
public class GetAtlasListSrvCommand extends ServerCommand implements GetAtlasListInterface
{
  public static final int MAX_ATLASES = 100;

  public void runCommand()
  {
    String searchString = "BTAtlas";
    String[] returnStr = new String[MAX_ATLASES];
    int count = 0;

    // The names are generated, not looked up: count 0 gives "BTAtlas0" and count 99 gives
    // "BTAtlas99", filling all 100 slots.
    do
    {
      returnStr[count] = new String(searchString + count);
    } while (++count < MAX_ATLASES);

    try
    {
      m_cbObj.handleServerEvent(new AtlasListEvent(returnStr, new ServerCmdResult(ServerCmdResult.SUCCESS)));
    }
    catch(Exception e)
    {
    }
  }

  public ServerCmdResult getAtlasList(ServerEventHandler cbObj) throws ServerException
  {
    m_cbObj = cbObj;

    execute();

    return new ServerCmdResult(ServerCmdResult.SUCCESS);
  }
}
