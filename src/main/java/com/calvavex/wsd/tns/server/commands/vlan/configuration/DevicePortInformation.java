/*
 * Groups the ports collected for one device under that device's node ID, so the whole set can be
 * serialized and passed on as one unit.
 */
package com.calvavex.wsd.tns.server.commands.vlan.configuration;

import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;

import java.util.ArrayList;

public class DevicePortInformation implements java.io.Serializable
{
   private DRNodeID m_nodeID;
   private ArrayList m_ports;

   public DevicePortInformation(DRNodeID nodeID)
   {
      // Five is only the starting capacity; the list grows as more ports are added.
      m_ports = new ArrayList(5);

      m_nodeID = nodeID;
   }

   public DRNodeID getNodeID()
   {
      return m_nodeID;
   }

   public void addPort(PortInformation port)
   {
      m_ports.add(port);
   }

   public PortInformation [] getPorts()
   {
      // Returns a new array on each call, in the order ports were added, and an empty array if
      // none were added.
      return (PortInformation [])m_ports.toArray(new PortInformation[0]);
   }
}
