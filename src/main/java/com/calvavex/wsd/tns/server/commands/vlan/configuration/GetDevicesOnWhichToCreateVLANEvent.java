/*
 * Collects, as a server event whose result is always SUCCESS, the devices on which to create a
 * VLAN, together with the ports on each that are to join it. Unlike the fill-in-gaps event,
 * devices are listed by addDevice and ports by addPort, keyed by device ID. Call addDevice before
 * addPort for the same device, since addDevice starts the device with a fresh, empty port list.
 */
package com.calvavex.wsd.tns.server.commands.vlan.configuration;

import com.calvavex.wsd.tns.server.core.ServerCmdResult;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;

import java.util.ArrayList;
import java.util.HashMap;

public class GetDevicesOnWhichToCreateVLANEvent extends ServerEvent
{
   private ArrayList m_devicesOnWhichToCreateVLAN;
   private HashMap m_portsToBeMembersOfVLAN;

   GetDevicesOnWhichToCreateVLANEvent()
   {
      super(new ServerCmdResult(ServerCmdResult.SUCCESS));

      m_devicesOnWhichToCreateVLAN = new ArrayList();
      m_portsToBeMembersOfVLAN = new HashMap();
   }

   /**
    * Puts a new empty list for the device's ID, so a second call for the same device lists it
    * twice and discards any ports already added.
    */
   void addDevice(DRNodeInfo device)
   {
      m_devicesOnWhichToCreateVLAN.add(device);

      m_portsToBeMembersOfVLAN.put(device.getId(), new ArrayList(5));
   }

   /**
    * Creates a list if the device is unknown but does not add it to the device list, so such ports
    * are found only by passing that device to getPortsOnWhichToCreateVLAN.
    */
   void addPort(DRNodeInfo device, PortOnWhichToCreateVLAN port)
   {
      ArrayList ports = (ArrayList)m_portsToBeMembersOfVLAN.get(device.getId());

      if (ports == null)
      {
         ports = new ArrayList(5);
         m_portsToBeMembersOfVLAN.put(device.getId(), ports);
      }

      ports.add(port);
   }

   public DRNodeInfo [] getDevicesOnWhichToCreateVLAN()
   {
      return (DRNodeInfo [])m_devicesOnWhichToCreateVLAN.toArray(new DRNodeInfo[0]);
   }

   /**
    * Returns an empty array for a device added with no ports, and null for a device ID never seen.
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
