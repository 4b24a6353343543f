package com.calvavex.wsd.tns.util.bulkrequester.capabilities;

import com.calvavex.wsd.tns.server.framework.command.CMCommand;
import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;

/**
 * BRCapabilityEvent is the event of BRCapabilityRequester.  This
 * object is passed to a client using the BRCapabilityEventInterface
 * via the CMCommand Queue system.
 */
public class BRCapabilityEvent extends CMCommand
{
  private BRCapabilityEventInterface m_event;
  
  public void runCommand()
  {
    // Runs when the command queue executes this command. The one-argument constructor passes no
    // queue to CMCommand.
    m_event.handleCapability(this);
  }
  
  public BRCapabilityEvent(BRCapabilityEventInterface e, CMCommandQueue q)
  {
    super(q);
    m_event = e;
  }
  
  public BRCapabilityEvent(BRCapabilityEventInterface e)
  {
    m_event = e;
  }
  
}
