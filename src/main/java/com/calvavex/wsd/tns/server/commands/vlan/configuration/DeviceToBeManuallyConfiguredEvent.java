/*
 * Reports, as a server event whose result is always SUCCESS, whether one device is to be
 * configured by hand instead of automatically.
 */
package com.calvavex.wsd.tns.server.commands.vlan.configuration;

import com.calvavex.wsd.tns.server.core.ServerCmdResult;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;

public class DeviceToBeManuallyConfiguredEvent extends ServerEvent
{
   private DRNodeID m_deviceToBeConfigured;
   private boolean m_deviceToBeManuallyConfigured;

   /**
    * Package-private; the node ID and the flag are set once here, and the class has no setters to
    * change them later.
    */
   DeviceToBeManuallyConfiguredEvent(DRNodeID deviceToBeConfigured, boolean deviceToBeManuallyConfigured)
   {
      super(new ServerCmdResult(ServerCmdResult.SUCCESS));

      m_deviceToBeConfigured = deviceToBeConfigured;
      m_deviceToBeManuallyConfigured = deviceToBeManuallyConfigured;
   }

   public boolean isDeviceToBeManuallyConfigured()
   {
      return m_deviceToBeManuallyConfigured;
   }

   public DRNodeID getDeviceToBeConfigured()
   {
      return m_deviceToBeConfigured;
   }
}
