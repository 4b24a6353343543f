/*
 * Records a device observed on more than one port. The node where it was seen is passed to
 * ULDevInfo, while the seen device and its list of ports are kept here for report columns to read.
 */
package com.calvavex.wsd.tns.server.tools.reporter.columns;

import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.util.userlog.ULDevInfo;

/** Data class of info relevant to DeviceSeenOnMultiplePorts error. Extends
  * ULDevInfo.
  */
public class DeviceSeenOnMultiplePorts extends ULDevInfo { 
   private DRNodeInfo m_whereDeviceWasSeen;
   private DRNodeInfo m_deviceSeenOnMultiplePorts;
   private DRPortInfo[] m_portsDeviceSeenOn;
   
   public DeviceSeenOnMultiplePorts(DRNodeInfo whereDeviceSeen, DRNodeInfo deviceSeen, 
      DRPortInfo[] portsSeenOn) {
      
      super(whereDeviceSeen);
      m_deviceSeenOnMultiplePorts = deviceSeen;
      m_portsDeviceSeenOn = portsSeenOn;      
   }
   
   public DRNodeInfo getDeviceSeenOnMultiplePorts() {
      return m_deviceSeenOnMultiplePorts;
   }
   public DRPortInfo[] getPortsDeviceSeenOn() {
      return m_portsDeviceSeenOn;
   }

   /**
    * Fixed at false for every instance of this class.
    */
   public boolean oneInstancePerDevice() {
      return false;
   }

}
