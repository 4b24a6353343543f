/*
 * Server event that carries the local network information fetched by getLocalInfo to the client
 * handler, together with the command result.
 */
package com.calvavex.wsd.tns.server.commands.network;

import com.calvavex.wsd.tns.server.core.ServerCmdResult;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.network.NWLocalInfo;

public class NetworkLocalInfoEvent extends ServerEvent {
  protected NWLocalInfo m_localInfo;

  /**
   * constructor
   * @param info - the local info
   */
  public NetworkLocalInfoEvent(NWLocalInfo info, ServerCmdResult result) {
    super(result);
    m_localInfo = info;
  }

  public NWLocalInfo getLocalInfo() {
    return m_localInfo;
  }

}
