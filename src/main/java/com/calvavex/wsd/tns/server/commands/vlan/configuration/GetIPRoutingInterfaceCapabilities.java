/*
 * Carries, as a server event whose result is always SUCCESS, the IP routing interface capability
 * that was found for one device.
 */
package com.calvavex.wsd.tns.server.commands.vlan.configuration;

import com.calvavex.wsd.tns.server.core.ServerCmdResult;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.framework.datarep.DRIPRoutingInterfacesCapability;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;

public class GetIPRoutingInterfaceCapabilities extends ServerEvent
{
   private DRNodeID m_device;
   private DRIPRoutingInterfacesCapability m_ipRoutingInterfacesCapability;

   /**
    * Package-private; it stores the node ID and the capability object as given, and the class
    * offers no way to change either later.
    */
   GetIPRoutingInterfaceCapabilities(DRNodeID device, DRIPRoutingInterfacesCapability ipRoutingInterfacesCapability)
   {
      super(new ServerCmdResult(ServerCmdResult.SUCCESS));

      m_device = device;
      m_ipRoutingInterfacesCapability = ipRoutingInterfacesCapability;
   }

   public DRNodeID getDevice()
   {
      return m_device;
   }

   public DRIPRoutingInterfacesCapability getIPRoutingInterfacesCapability()
   {
      return m_ipRoutingInterfacesCapability;
   }
}
