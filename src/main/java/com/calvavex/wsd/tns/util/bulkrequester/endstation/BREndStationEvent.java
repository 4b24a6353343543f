/*
 * Queued command that delivers a block of finished end-station polls.
 * BREndStationRequester.doCallbacks fills its data with a FifoList of BREndStationRequest objects
 * and executes it, and runCommand then hands the event to the stored handler.
 */
package com.calvavex.wsd.tns.util.bulkrequester.endstation;

import com.calvavex.wsd.tns.server.framework.command.CMCommand;
import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;

public class BREndStationEvent extends CMCommand
{
  // var miembro
  private BREndStationEventInterface m_event;

  // metodos sobreescritos
  public void runCommand()
  {
    // llama al handle
    m_event.handleEndStation( this );
  }

  public BREndStationEvent ( BREndStationEventInterface e,
                          CMCommandQueue q )
  {
    // se crea la superclase
    super ( q );
    m_event = e;
  }

  public BREndStationEvent ( BREndStationEventInterface e )
  {
    m_event = e;
  }
}
