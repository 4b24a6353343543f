/*
 * Server event that carries an array of atlas names to the listener, along with the command
 * result.
 */
package com.calvavex.wsd.tns.server.commands.map;

import com.calvavex.wsd.tns.server.core.ServerCmdResult;
import com.calvavex.wsd.tns.server.core.ServerEvent;

public class AtlasListEvent extends ServerEvent
{
  public String[] m_atlasList;

  public AtlasListEvent(String[] atlasList, ServerCmdResult result)
  {
    super(result);
    m_atlasList = atlasList;
  }
}
