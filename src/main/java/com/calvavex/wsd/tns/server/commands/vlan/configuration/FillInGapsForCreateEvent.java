/*
 * Collects, as a server event whose result is always SUCCESS, the devices and ports where a new
 * VLAN is to be created. Ports are grouped by the device's ID. A device enters the ordered device
 * list only when its first port is added.
 */
package com.calvavex.wsd.tns.server.commands.vlan.configuration;

import com.calvavex.wsd.tns.server.core.ServerCmdResult;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;

import java.util.ArrayList;
import java.util.HashMap;

public class FillInGapsForCreateEvent extends ServerEvent
{
   /**
    * Devices in the order their first port arrived; each device ID appears once here.
    */
   private ArrayList m_devicesOnWhichToCreateVLAN;
   /**
    * Maps each device ID to its list of PortOnWhichToCreateVLAN.
    */
   private HashMap m_portsToBeMembersOfVLAN;

   FillInGapsForCreateEvent()
   {
      super(new ServerCmdResult(ServerCmdResult.SUCCESS));

      m_devicesOnWhichToCreateVLAN = new ArrayList();
      m_portsToBeMembersOfVLAN = new HashMap();
   }

   /**
    * A missing port list means the device is new, so a list is created and the device is recorded
    * once. Lookups use getId(), so two DRNodeInfo objects with the same ID share one list.
    */
   void addPort(DRNodeInfo device, PortOnWhichToCreateVLAN port)
   {
      ArrayList ports = (ArrayList)m_portsToBeMembersOfVLAN.get(device.getId());

      if (ports == null)
      {
         ports = new ArrayList(5);
         m_portsToBeMembersOfVLAN.put(device.getId(), ports);

         m_devicesOnWhichToCreateVLAN.add(device);
      }

      ports.add(port);
   }

   public DRNodeInfo [] getDevicesOnWhichToCreateVLAN()
   {
      return (DRNodeInfo [])m_devicesOnWhichToCreateVLAN.toArray(new DRNodeInfo[0]);
   }

   /**
    * Returns null for a device with no added ports, and never an empty array.
    */
   public PortOnWhichToCreateVLAN [] getPortsOnWhichToCreateVLAN(DRNodeInfo device)
   {
      PortOnWhichToCreateVLAN [] portsOnWhichToCreateVLAN = null;

      ArrayList ports = (ArrayList)m_portsToBeMembersOfVLAN.get(device.getId());
      if (ports != null)
      {
         portsOnWhichToCreateVLAN = (PortOnWhichToCreateVLAN []) ports.toArray(new PortOnWhichToCreateVLAN[0]);
      }

      return portsOnWhichToCreateVLAN;
   }
}
