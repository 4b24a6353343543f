/*
 * Gathers, in a server event, one DeviceVLANMembershipChanges per device, holding the port changes
 * needed to fill gaps in the VLANs being edited.
 */
package com.calvavex.wsd.tns.server.commands.vlan.configuration;

import com.calvavex.wsd.tns.server.core.ServerCmdResult;
import com.calvavex.wsd.tns.server.core.ServerEvent;

import java.util.ArrayList;

public class FillInGapsForEditEvent extends ServerEvent
{
   private ArrayList m_deviceVLANMembershipChanges;
   
   /**
    * Lets the caller set a result other than SUCCESS; the list of changes starts empty in either
    * case.
    */
   FillInGapsForEditEvent(ServerCmdResult result)
   {
      super(result);
      
      m_deviceVLANMembershipChanges = new ArrayList();
   }
   
   /**
    * The usual path: a result of SUCCESS.
    */
   FillInGapsForEditEvent()
   {
      this(new ServerCmdResult(ServerCmdResult.SUCCESS));
   }
   
   void addDeviceVLANMembershipChanges(DeviceVLANMembershipChanges deviceVLANMembershipChanges)
   {
      m_deviceVLANMembershipChanges.add(deviceVLANMembershipChanges);
   }
   
   /**
    * Returns a new array in insertion order; an entry added twice appears twice.
    */
   public DeviceVLANMembershipChanges [] getPortsRequiredToFillInGapsInVLANsToBeEdited()
   {
      return (DeviceVLANMembershipChanges [])m_deviceVLANMembershipChanges.toArray(new DeviceVLANMembershipChanges[0]);
   }
}
