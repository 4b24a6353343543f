/*
 * Collects, as a server event whose result is always SUCCESS, the devices on which VLANs are to be
 * edited and the PortInformation for each. Devices are registered through addDevice, and ports
 * through addPort keyed by device ID, so addDevice should come first for a given device.
 */
package com.calvavex.wsd.tns.server.commands.vlan.configuration;

import com.calvavex.wsd.tns.server.core.ServerCmdResult;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;

import java.util.ArrayList;
import java.util.HashMap;

public class GetDevicesOnWhichToEditVLANsEvent extends ServerEvent
{
   private ArrayList m_devicesOnWhichToEditVLANs;
   private HashMap m_portsOnWhichToEditVLANs;

   GetDevicesOnWhichToEditVLANsEvent()
   {
      super(new ServerCmdResult(ServerCmdResult.SUCCESS));

      m_devicesOnWhichToEditVLANs = new ArrayList();
      m_portsOnWhichToEditVLANs = new HashMap();
   }

   /**
    * Replaces any earlier port list for this ID with an empty one, and adding the device twice
    * lists it twice.
    */
   void addDevice(DRNodeInfo device)
   {
      m_devicesOnWhichToEditVLANs.add(device);

      m_portsOnWhichToEditVLANs.put(device.getId(), new ArrayList(5));
   }

   /**
    * An unknown device gets a port list but stays out of getDevicesOnWhichToEditVLANs.
    */
   void addPort(DRNodeInfo device, PortInformation port)
   {
      ArrayList ports = (ArrayList)m_portsOnWhichToEditVLANs.get(device.getId());

      if (ports == null)
      {
         ports = new ArrayList(5);
         m_portsOnWhichToEditVLANs.put(device.getId(), ports);
      }

      ports.add(port);
   }

   public DRNodeInfo [] getDevicesOnWhichToEditVLANs()
   {
      return (DRNodeInfo [])m_devicesOnWhichToEditVLANs.toArray(new DRNodeInfo[0]);
   }

   /**
    * Returns an empty array for a registered device without ports, and null when the device's ID
    * was never used.
    */
   public PortInformation [] getPortsOnWhichToEditVLANs(DRNodeInfo device)
   {
      PortInformation [] portsOnWhichToEditVLANs = null;

      ArrayList ports = (ArrayList)m_portsOnWhichToEditVLANs.get(device.getId());
      if (ports != null)
      {
         portsOnWhichToEditVLANs = (PortInformation []) ports.toArray(new PortInformation[0]);
      }

      return portsOnWhichToEditVLANs;
   }
}
