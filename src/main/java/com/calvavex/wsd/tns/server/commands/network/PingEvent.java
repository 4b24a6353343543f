/*
 * Server event reporting whether a ping got a reply; the command result it carries is separate
 * from that outcome.
 */
package com.calvavex.wsd.tns.server.commands.network;

import com.calvavex.wsd.tns.server.core.ServerCmdResult;
import com.calvavex.wsd.tns.server.core.ServerEvent;

public class PingEvent extends ServerEvent {
  boolean m_success;

  /**
   * Constructor
   * @param success - True if got response
   */
  public PingEvent(boolean success, ServerCmdResult result) {
    super(result);
    m_success = success;
  }

  public boolean getSuccess() {
    return m_success;
  }
}
