/*
 * Reports, as a server event whose result is always SUCCESS, whether the ports of one device may
 * be left with no untagged VLAN membership.
 */
package com.calvavex.wsd.tns.server.commands.vlan.configuration;

import com.calvavex.wsd.tns.server.core.ServerCmdResult;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;

public class DevicePortUntaggedMembershipEvent extends ServerEvent
{
   private DRNodeID m_device;
   private boolean m_devicePortsCanHaveNoUntaggedVLANMembership;

   /**
    * Package-private, so events come only from this package; the device ID and the flag cannot
    * change after this.
    */
   DevicePortUntaggedMembershipEvent(DRNodeID device, boolean devicePortsCanHaveNoUntaggedVLANMembership)
   {
      super(new ServerCmdResult(ServerCmdResult.SUCCESS));

      m_device = device;
      m_devicePortsCanHaveNoUntaggedVLANMembership = devicePortsCanHaveNoUntaggedVLANMembership;
   }

   public DRNodeID getDevice()
   {
      return m_device;
   }

   public boolean canDevicePortsHaveNoUntaggedVLANMembership()
   {
      return m_devicePortsCanHaveNoUntaggedVLANMembership;
   }
}
