package com.calvavex.wsd.tns.server.health.monitors;

import com.calvavex.wsd.tns.server.device.objects.BaseMonitoredConnectionIfc;
import com.calvavex.wsd.tns.server.device.objects.MonitoredVPNTunnelIfc;
import com.calvavex.wsd.tns.server.framework.datarep.DRInterfaceIfc;

/**
 This interface is implemented by all interface monitors.
*/

public interface InterfaceMonitorIfc
   extends PollingMonitorIfc
{

   /**
      Returns an array of DRInterfaceIfc objects that this monitor is working
      with.

      @return An array of DRInterfaceIfc objects that this monitor is working
      with.
   */
   public DRInterfaceIfc[] getInterfaceInfoList();

   /**
      Returns the interface info for the interface at index 0.

      @return The interface info for the interface at index 0.
   */
   public DRInterfaceIfc getInterfaceInfo();

   /**
      Indicates whether monitored port runs half duplex for interface at index
      0.

      @return true = port runs half duplex, false = port is not half duplex
   */
   public boolean isPortHalfDuplex();

   /**
      Indicates whether monitored port runs full duplex for interface at index
      0.

      @return true = port runs full duplex, false = port is not full duplex
   */
   public boolean isPortFullDuplex();

   /**
      Indicates speed that a monitored port is running at for interface at
      index 0.

      @return The port speed in bits per second.
   */
   public long getSpeed();

   /**
      Indicates whether monitored port is running at 10M for interface at index
      0.

      @return true = 10M, false = not 10M speed
   */
   public boolean isPortSpeed10M();

   /**
      Indicates whether monitored port is running at 100M for interface at index
      0.

      @return true = 100M, false = not 100M speed
   */
   public boolean isPortSpeed100M();

   /**
      Indicates whether monitored port is running at 1G for interface at
      index 0.

      @return true = 1G, false = not 1G speed
   */
   public boolean isPortSpeed1G();

   /**
      Returns the interface info for the specified interface.

      @param interfaceIndex The index of the interface to return the interface
      info for.

      @return The interface info for the specified interface.
   */
   public DRInterfaceIfc getInterfaceInfo(int interfaceIndex);

   /**
      Indicates whether the specified interface runs half duplex.

      @param monitoredInterface The interface to check for half duplex.

      @return true = interface runs half duplex, false = not half duplex
   */
   public boolean isPortHalfDuplex(DRInterfaceIfc monitoredInterface);

   /**
      Indicates whether the specified interface runs full duplex.

      @param monitoredInterface The interface to check for full duplex.

      @return true = interface runs full duplex, false = not full duplex
   */
   public boolean isPortFullDuplex(DRInterfaceIfc monitoredInterface);

   /**
      Indicates speed that the specified interface is running at.

      @param monitoredInterface The interface to get the speed of.

      @return The interface speed in bits per second.
   */
   public long getSpeed(DRInterfaceIfc monitoredInterface);

   /**
      Indicates whether the specified interface is running at 10M.

      @param monitoredInterface The interface to check for 10M speed.

      @return true = 10M, false = not 10M speed
   */
   public boolean isPortSpeed10M(DRInterfaceIfc monitoredInterface);

   /**
      Indicates whether the specified interface is running at 100M.

      @param monitoredInterface The interface to check for 100M speed.

      @return true = 100M, false = not 100M speed
   */
   public boolean isPortSpeed100M(DRInterfaceIfc monitoredInterface);

   /**
      Indicates whether the specified interface is running at 1G.

      @param monitoredInterface The interface to check for 1G speed.

      @return true = 1G, false = not 1G speed
   */
   public boolean isPortSpeed1G(DRInterfaceIfc monitoredInterface);

   /**
      Returns the link (aside from VPN links) that is related to this interface
      monitor.

      @return The link (aside from VPN links) that is related to this interface
      monitor, or null if no such link is applicable.
   */
   public BaseMonitoredConnectionIfc getLink();

   /**
      Returns the VPN tunnel that is related to this interface monitor.

      @return The VPN tunnel that is related to this interface monitor, or null
      if this interface monitor is not monitoring a VPN tunnel.
   */
   public MonitoredVPNTunnelIfc getVPNTunnel();

}
