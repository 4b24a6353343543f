/*
 * Holds a map item, its ports and a tri-state validation flag in public fields that callers read
 * and write directly.
 */
package com.calvavex.wsd.tns.server.tools.reporter.columns;

import com.calvavex.wsd.tns.server.framework.datarep.DRMapItemInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;

public class DeviceAndPorts {
   public final static int NO = 0;
   public final static int YES = 1;
   public final static int NA = -1;
   
   public DRMapItemInfo m_device;
   public DRPortInfo[] m_ports;
   /**
    * Takes one of NO, YES or NA; the constructor starts it at NA.
    */
   public int m_validated;
   
   public DeviceAndPorts(DRMapItemInfo device, DRPortInfo[] ports) {
      m_device = device;
      m_ports = ports;
      m_validated = NA;
   }
}
