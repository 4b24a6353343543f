/*
 * Wraps the DNS results callback as a queued command. BRDnsRequester.doCallbacks fills its data
 * with a FifoList of finished BRDnsRequest objects and executes it, and runCommand then passes the
 * event to the stored handler.
 */
package com.calvavex.wsd.tns.util.bulkrequester.dnsname;

import com.calvavex.wsd.tns.server.framework.command.CMCommand;
import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;

public class BRDnsEvent extends CMCommand 
{
  // var miembro
  private BRDnsEventInterface m_event;

  // metodos sobreescritos
  public void runCommand()
  {
    // se llama al handler del evento
    m_event.handleDns ( this );
  }

  public BRDnsEvent ( BRDnsEventInterface e, CMCommandQueue q )
  {  
    super ( q );
    m_event = e;
  }

  public BRDnsEvent ( BRDnsEventInterface e )
  {  
    m_event = e;
  }
}
