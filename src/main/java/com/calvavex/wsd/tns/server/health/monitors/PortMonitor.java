package com.calvavex.wsd.tns.server.health.monitors;

import com.calvavex.wsd.tns.server.device.objects.MonitoredLinkIfc;
import com.calvavex.wsd.tns.server.device.objects.MonitoredPortIfc;
import com.calvavex.wsd.tns.server.device.objects.MonitoredTrunkIfc;
import com.calvavex.wsd.tns.server.framework.datarep.DRDuplexMode;
import com.calvavex.wsd.tns.server.framework.datarep.DRInterfaceIfc;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.health.debug.Debug;
import com.calvavex.wsd.tns.server.health.objects.BaseHealthObjectIfc;

/**
 * A utility class that can be used for monitors
 * that only interact with a signle port.  This class
 * gives the monitor a quick start in access of the port
 * that it is monitoring.
 */
public abstract class PortMonitor extends SimpleMonitorLayer
   implements PortMonitorIfc, DRDuplexMode
{
   /**
    * Stays null until setParent sees a port, link or trunk parent. getPortInfo and setPortInfo
    * index it directly, so calling them before that throws NullPointerException.
    */
   private DRPortInfo[] m_portInfo = null;

   public DRPortInfo[] getPortInfoList()
   {
      return (m_portInfo);
   }

   /**
    * Return a boolean indicating the port interface
    * is a 100M adapter
    */
   public boolean isPortSpeed100M()
   {
      DRPortInfo port = getPortInfo();
      return (isPortSpeed100M(port));
   }
   public boolean isPortSpeed100M(DRPortInfo port)
   {
      // Only an exact match counts, so a port reporting 1000 is not a 100M port.
      if ( getSpeed(port) != 100 )
      {
         return (false);
      }
      return (true);
   }
   public void setParent(BaseHealthObjectIfc parent)
   {
      super.setParent(parent);

      // The monitored ports depend on the kind of parent.
      if ( parent instanceof MonitoredPortIfc )
      {
         MonitoredPortIfc moport = (MonitoredPortIfc)parent;
         // A port or link parent always yields a one-element list; only a trunk can supply several
         // ports.
         m_portInfo = new DRPortInfo[1];
         m_portInfo[0] = (DRPortInfo)moport.getInterfaceInfo();
      }
      else if ( parent instanceof MonitoredLinkIfc )
      {
         MonitoredLinkIfc mlink = (MonitoredLinkIfc)parent;
         m_portInfo = new DRPortInfo[1];
         m_portInfo[0] = mlink.getProbePort();
      }
      else if ( parent instanceof MonitoredTrunkIfc )
      {
         MonitoredTrunkIfc trunk = (MonitoredTrunkIfc)parent;
         // The trunk's probe ports are copied as ports. Its first entry becomes the port used by the
         // no-argument helpers.
         DRInterfaceIfc[] probePorts = trunk.getProbePorts();
         m_portInfo = new DRPortInfo[probePorts.length];
         System.arraycopy(probePorts, 0, m_portInfo, 0, probePorts.length);
      }
      else
      {
         // Any other parent only logs. m_portInfo keeps its earlier value, which is null if no
         // valid parent was ever set.
         Debug.log(this, 2, 
                   "BadParentType", "MonitoredPort/MonitoredLink/MonitoredTrunk");
      }
   }

   /**
    * Construction is very ordinary
    *
    *@param name This provides the name of the monitor type.
    *            It used is the naming of resources.
    *@param units This provides the a list of rate and limit
    *             unit types that are valid for this monitor.
    */
   public PortMonitor(String name, String[] units)
   {
      super(name, units);
   }

   /**
    * Return the type of monitor.
    */
   protected int getMonitorType()
   {
      return (PORT_MONITOR);
   }

   /**
    * Return a boolean indicating the port interface
    * is a 1G adapter
    */
   public boolean isPortSpeed1G()
   {
      DRPortInfo port = getPortInfo();
      return (isPortSpeed1G(port));
   }
   public boolean isPortSpeed1G(DRPortInfo port)
   {
      if ( getSpeed(port) != 1000 )
      {
         return (false);
      }
      return (true);
   }

   /**
    * Return a boolean indicating the port interface
    * is operating in full duplex
    */
   public boolean isPortFullDuplex()
   {
      DRPortInfo port = getPortInfo();
      return (isPortFullDuplex(port));
   }
   public DRPortInfo getPortInfo() 
   { 
      return (getPortInfo(0));
   } 
   public DRPortInfo getPortInfo(int i) 
   { 
      // Throws ArrayIndexOutOfBoundsException when i is outside the list.
      return (m_portInfo[i]);
   } 
   public boolean isPortFullDuplex(DRPortInfo port)
   {
      // Only mode 1 is full duplex. Every other value returns false, not just 0.
      if ( port.getDuplexMode() != DRDuplexMode.DUPLEX_MODE_FULL )
      {
         return (false);
      }
      return (true);
   }

   /**
    * Replace the first monitored port.
    */
   public void setPortInfo( DRPortInfo port ) 
   { 
      // Writes into slot 0 of the stored array. With a trunk parent, that is the array obtained
      // from getProbePorts.
      m_portInfo[0] = port; 
   } 

   /**
    * Return a boolean indicating the port interface
    * is a 10M adapter
    */
   public boolean isPortSpeed10M()
   {
      DRPortInfo port = getPortInfo();
      return (isPortSpeed10M(port));
   }
   public boolean isPortSpeed10M(DRPortInfo port)
   {
      if ( getSpeed(port) != 10 )
      {
         return (false);
      }
      return (true);
   }
   public int getSpeed()
   {
      DRPortInfo port = getPortInfo();
      return (getSpeed(port));
   }
   public int getSpeed(DRPortInfo port)
   {
      return (port.getSpeed());
   }

   /**
    * Return a boolean indicating the port interface is
    * operating in half duplex.
    *
    *@return a boolean value, (true) indicates
    *   we are operating in half duplex mode.
    */
   public boolean isPortHalfDuplex()
   {
      DRPortInfo port = getPortInfo();
      return (isPortHalfDuplex(port));
   }
   public boolean isPortHalfDuplex(DRPortInfo port)
   {
      // Only mode 0 is half duplex. A mode that is neither 0 nor 1 makes both duplex checks return
      // false.
      if ( port.getDuplexMode() != DRDuplexMode.DUPLEX_MODE_HALF )
      {
         return (false);
      }
      return (true);
   }
}
