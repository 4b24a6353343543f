/*
 * Command that, when run, hands a batch of finished ping requests to a client handler, either
 * through a command queue or directly.
 */
package com.calvavex.wsd.tns.util.bulkrequester.ping;

import com.calvavex.wsd.tns.server.framework.command.CMCommand;
import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;

public class BRPingEvent extends CMCommand
{
  private BRPingEventInterface m_event;

  public void runCommand()
  {
      // Passes itself so the handler can read the batch.
      m_event.handlePing(this);
  }

  public BRPingEvent(BRPingEventInterface e, CMCommandQueue q)
  {
      super(q);
      m_event = e;
  }

  // constructor to use when this is not a queued command
  public BRPingEvent(BRPingEventInterface e)
  {
    m_event = e;
  }

}
