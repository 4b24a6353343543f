/*
 * Reports one device's yes/no answer on whether IP routing interfaces can be created automatically
 * on it, packaged as a server event whose result is always SUCCESS.
 */
package com.calvavex.wsd.tns.server.commands.vlan.configuration;

import com.calvavex.wsd.tns.server.core.ServerCmdResult;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;

public class CanIPRoutingInterfacesBeAutomaticallyCreatedEvent extends ServerEvent
{
   private DRNodeID m_device;
   private boolean m_ipInterfacesCanBeAutomaticallyCreated = false;

   /**
    * Package-private, so only code in this package creates the event; both values are fixed here
    * and only read afterwards.
    */
   CanIPRoutingInterfacesBeAutomaticallyCreatedEvent(DRNodeID device, boolean ipInterfacesCanBeAutomaticallyCreated)
   {
      super(new ServerCmdResult(ServerCmdResult.SUCCESS));

      m_device = device;
      m_ipInterfacesCanBeAutomaticallyCreated = ipInterfacesCanBeAutomaticallyCreated;
   }

   public DRNodeID getDevice()
   {
      return m_device;
   }

   public boolean ipRoutingInterfacesCanBeAutomaticallyCreated()
   {
      return m_ipInterfacesCanBeAutomaticallyCreated;
   }
}
