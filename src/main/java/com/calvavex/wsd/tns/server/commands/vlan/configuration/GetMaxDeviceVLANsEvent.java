/*
 * Holds, in a server event whose result is always SUCCESS, the maximum number of VLANs for each
 * device, keyed by node ID.
 */
package com.calvavex.wsd.tns.server.commands.vlan.configuration;

import com.calvavex.wsd.tns.server.core.ServerCmdResult;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;

import java.util.HashMap;

public class GetMaxDeviceVLANsEvent extends ServerEvent
{
   private HashMap m_deviceIDToMaxVLANsMap;

   GetMaxDeviceVLANsEvent()
   {
      super(new ServerCmdResult(ServerCmdResult.SUCCESS));

      m_deviceIDToMaxVLANsMap = new HashMap();
   }

   /**
    * Setting a device again replaces its earlier value.
    */
   void setMaxVLANsForDevice(DRNodeID deviceID, int maxVLANs)
   {
      m_deviceIDToMaxVLANsMap.put(deviceID, new Integer(maxVLANs));
   }

   /**
    * Returns -1 when no value was set for this ID, so the caller can tell "unknown" apart from any
    * stored count, 0 included.
    */
   public int getMaxVLANsForDevice(DRNodeID deviceID)
   {
      int maxVLANsForDevice = -1;
      Integer maxVLANs = (Integer)m_deviceIDToMaxVLANsMap.get(deviceID);
      if (maxVLANs != null)
      {
         maxVLANsForDevice = maxVLANs.intValue();
      }

      return maxVLANsForDevice;
   }

}
