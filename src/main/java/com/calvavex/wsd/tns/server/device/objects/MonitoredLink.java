package com.calvavex.wsd.tns.server.device.objects;

import com.calvavex.wsd.tns.middleware.health.ClientMonitoredLinkIfc;
import com.calvavex.wsd.tns.middleware.health.HealthValue;
import com.calvavex.wsd.tns.server.framework.datarep.DRInterfaceIfc;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddressInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRMgmtInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.health.calculators.HealthCalculatorFactory;
import com.calvavex.wsd.tns.server.health.calculators.LinkHealthCalculatorIfc;
import com.calvavex.wsd.tns.server.health.datarep.HealthObjectID;
import com.calvavex.wsd.tns.server.health.datarep.WildCardID;
import com.calvavex.wsd.tns.server.health.debug.Debug;
import com.calvavex.wsd.tns.server.health.interfc.SDToolkit;
import com.calvavex.wsd.tns.server.health.monitors.MonitorIfc;
import com.calvavex.wsd.tns.server.health.objects.HealthObjectIfc;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Represents a link between two probes.  If one of the probes is a stack, the
 * port's unit number selects the unit at that end.
 * It attaches to two ports.
 *
 */

public class MonitoredLink extends BaseMonitoredLink
                           implements MonitoredLinkIfc, ClientMonitoredLinkIfc {
                                     

    private static Logger s_logger = Logger.getLogger(MonitoredLink.class);

    /**
     * The managed device at either end of the link.  For the core one of them
     * will be null.
     */
    private ManagedDeviceIfc m_probe1;

    private DRPortInfo m_probe1Port;
    private ManagedDeviceIfc m_probe2;

    private DRPortInfo m_probe2Port;

    private DRNodeInfo m_endStation;
    
    /**
     * The user's view of this probe end of the link is one of the devices
     * plus its port for this link. The user can only see half of this
     * link the way ifAlias is currently set up.
     */
    private ManagedDeviceIfc m_probe;
    private DRPortInfo m_probePort;

    private LinkHealthCalculatorIfc m_healthCalc;
    private String m_mapItemName;

    /**
     * Creates a MonitoredLink between the two given device ports.
     */
    public MonitoredLink(String name, DRItemID id, ManagedDeviceIfc probe1,
                     DRPortInfo probe1Port, ManagedDeviceIfc probe2,
                     DRPortInfo probe2Port) {
        super(id);
        m_probe1 = probe1;
        m_probe1Port = probe1Port;
        m_probe2 = probe2;
        m_probe2Port = probe2Port;
        // Set once the probe fields are, so the port at each end receives the link name.
        setMapItemName(name);
        
        // Must run before setNodeInfo, which dereferences m_probe. If no managed end is found,
        // m_probe stays null and no node info is set.
        chooseProbeEndOfLink();
        
        if (m_probe != null)
            setNodeInfo(m_probe.getNodeInfo());
        m_healthCalc = HealthCalculatorFactory.getLinkHealthCalculator(this);
        // Registers this link with the port object at each end that has both a device and a port.
        linkEnd(probe1, probe1Port);
        linkEnd(probe2, probe2Port);
    }

    /**
     * Creates a MonitoredLink using the given info where only one end is a
     * monitored device.
     */
    public MonitoredLink(String name, DRItemID id, ManagedDeviceIfc probe,
                     DRPortInfo probePort, DRNodeInfo endStation) {
      this(name, id, probe, probePort, null, null);
      // Set after the chained constructor. With probe2 null, chooseProbeEndOfLink assigns no end
      // station, so this is its only source.
      m_endStation = endStation;
    }

    /**
     * Tries to decide, somehow, which port to consider the probe port.
     * This currently becomes very convoluted for two device links so it would be nice
     * if we could instead always have devices on link ends.
     * At the moment if one link end is a device and the other is not, then we
     * use that device, otherwise we look for the managed device.
     */
    private void chooseProbeEndOfLink() {
        // what type of connection do we have?
        switch (BaseMonitoredLink.getProbeEnd(m_probe1, m_probe1Port, m_probe2, m_probe2Port)) {
            // Any value other than 1 or 2 leaves m_probe and m_probePort unset.
            case 0:
                // no managed device at either end
                if (s_logger.isEnabledFor(Level.ERROR)) {
                   Object message[] = {getItemName()};
                   s_logger.log(Level.ERROR, 
                        Debug.getDebugMessage("NoManagedDeviceForLink", message));
                }
                break;
            case 1:
                m_probe = m_probe1;
                m_probePort = m_probe1Port;
                if (m_probe2 != null) {
                    // When both ends are devices, the non-probe device's node info acts as the end
                    // station.
                    m_endStation = m_probe2.getNodeInfo();
                }
                break;
            case 2:
                m_probe = m_probe2;
                m_probePort = m_probe2Port;
                if (m_probe1 != null) {
                    m_endStation = m_probe1.getNodeInfo();
                }
                break;
        }
    }

    /**
     * Severs the link between two devices.
     */
    public void disconnectLink() {
        disconnectLink(getProbe1(), getProbe1Port());
        disconnectLink(getProbe2(), getProbe2Port());
    }

    /**
     * Removes the port on the given device.
     */
    private void disconnectLink(ManagedDeviceIfc md, DRPortInfo portInfo) {
        if (md != null) {
            md.removePort(portInfo);
        }
    }

    public ManagedDeviceIfc getProbe1() {
        return m_probe1;
    }

    public DRPortInfo getProbe1Port() {
        return m_probe1Port;
    }
	
	public DRInterfaceIfc[] getProbe1Interfaces() {
		// Returns null, not an empty array, when this end has no port.
		return (m_probe1Port != null)?new DRPortInfo[]{m_probe1Port}:null;
	}
	
	public DRInterfaceIfc[] getProbe2Interfaces() {
		return (m_probe2Port != null)?new DRPortInfo[]{m_probe2Port}:null;
	}

    public ManagedDeviceIfc getProbe2() {
        return m_probe2;
    }

    public DRPortInfo getProbe2Port() {
        return m_probe2Port;
    }

    /**
     * Returns the end of the link that is a device.  Is null if there is no
     * device.  Probably not too useful in general but used to limit the scope
     * of this change.  I could not just use m_probe et al. in the calling
     * Java class because they were private.  Java does not have "friend" :-(
     * @return the probing end of the link
     */
    public ManagedDeviceIfc getProbe() {
        return m_probe;
    }
    
    /**
     * You use this to get the probe end port :-) :-)  After all not we're
     * not needing to chase down the manged device just to get a port.
     */
    public DRPortInfo getProbePort() {
        return m_probePort;
    }

    public DRNodeInfo getEndStation() {
        return m_endStation;
    }
    
    /**
     * Sets the port from the probe end device to this link.
     * @param port the port to this link
     */
     public void setProbePort(DRPortInfo port) {
        m_probePort = port;
     }


   /**
    * Return the ip address object containing the
    * probe's ip address and mgmt info.
    * @return the probe ip address and mgmt info
    */
   public DRIpAddressInfo getAddressInfo() {
      return m_probe.getAddressInfo();
   }

   /**
    * Return the unit mgmt info..  This is used for monitoring.
    * @return the probe mgmt info
    */
   public DRMgmtInfo getMgmtInfo() {
      return m_probe.getMgmtInfo();
   }

   public void setMonitors(MonitorIfc monitors[]) {
   if (s_logger.isEnabledFor(Level.DEBUG)) {   
      for (int m = 0; m < monitors.length; m++) {
         s_logger.log(Level.DEBUG, "Adding link monitor: " 
            + monitors[m].getClass().getName());
      }
   }
   super.setMonitors(monitors);
   }

   public void setMapItemName(String name) {
      m_mapItemName = name;
      updatePortLinkName(m_probe1, m_probe1Port, name);
      updatePortLinkName(m_probe2, m_probe2Port, name);
   }

   
   private void updatePortLinkName(ManagedDeviceIfc probe, 
                                      DRPortInfo port, 
                                      String name) {
      if (probe != null && port != null) {
         MonitoredPortIfc mp = probe.getPort(port);
         if (mp != null) {
            mp.setLinkName(name);
         }
      }
   }
   
   public String getItemName() {
      return m_mapItemName;
   }

   public String getItemType() {
      return "Link";
   }

   public void startMonitoring() {
      super.startMonitoring();
      updateLinkEnd(m_probe1, m_probe1Port, true);
      updateLinkEnd(m_probe2, m_probe2Port, true);
   }
   
   public void stopMonitoring(int reason) {
      super.stopMonitoring(reason);
      // The port ends are told monitoring stopped only when the link is disabled. For other stop
      // reasons their started state is kept.
      if (isDisabled()) {
         updateLinkEnd(m_probe1, m_probe1Port, false);
         updateLinkEnd(m_probe2, m_probe2Port, false);
      }
   }

   private void updateLinkEnd(ManagedDeviceIfc device, 
                              DRPortInfo portInfo, 
                              boolean isMonitoring) {
      if (device == null || portInfo == null) {
         return;
      }
      MonitoredUnitIfc mu = getUnit(device, portInfo);
      if (mu != null) {
         if (isMonitoring) {
            SDToolkit.getMOM().getFactory().linkMonitoringStarted(mu, portInfo);
         }
         else {
            SDToolkit.getMOM().getFactory().linkMonitoringStopped(mu, portInfo);
         }
		if(s_logger.isEnabledFor(Level.DEBUG)) {
			s_logger.log(Level.DEBUG, "updateLinkEnd - TELLING CLIENT ABOUT MONITOR CHANGES");
		}		 
         // The health client, if there is one, is notified only after the factory has recorded
         // the start or stop.
         if (SDToolkit.getHealthClient() != null) {
            SDToolkit.getHealthClient().itemMonitorsChanged(mu);
         }
      }
   }
   
   private void linkEnd(ManagedDeviceIfc device, 
                        DRPortInfo portInfo) {
      if (device == null || portInfo == null) {
         return;
      }
      MonitoredUnitIfc mu = getUnit(device, portInfo);
      if (mu != null) {
         MonitoredPortIfc mp = mu.getPort(portInfo);
         if (mp != null) {
            mp.setLink(this);
         }
      }
   }
   
   
   private MonitoredUnitIfc getUnit(ManagedDeviceIfc device, DRPortInfo portInfo) {
      MonitoredUnitIfc mu = null;
      if (device instanceof MonitoredStackIfc) {
         mu = ((MonitoredStackIfc)device).getUnit(portInfo.getUnitNum());
      }
      else {
         // A device that is not a stack is cast to a unit. Any other kind throws
         // ClassCastException.
         mu = (MonitoredUnitIfc)device;
      }
      return mu;
   }
   
   
    /**
     * Returns an array of DRItemIDs which represents the hierarchy
     * used for firing alerts about this object.  The IDs are in order,
     * most significant (top of tree) to least (bottom of tree).
     * @see DRItemID
     */
   public DRItemID[] getAlertFiringIDs() {
      // Order is link first, then most significant to least. A core probe ranks above the end
      // station; otherwise the end station ranks above the probe.
      if (m_probe != null) {
         if (m_endStation != null) {
            if (m_probe.isCoreDevice()) {
               return new DRItemID[]{getID(), m_probe.getID(), m_endStation.getId()};
            }
            else {
               return new DRItemID[]{getID(), m_endStation.getId(), m_probe.getID()};
            }
         }
         else {
            return new DRItemID[]{getID(), m_probe.getID()};
         }
      }
      else {
         if (m_endStation != null) {
            return new DRItemID[]{getID(), m_endStation.getId()};
         }
      else {
         return new DRItemID[]{getID()};
      }
   }
   }
   
    /**
     * Returns the type of this managed object.
     */
    public int getType() {
        return MO_LINK;
    }
    
    /**
     * Returns the immediate child object that the supplied id
     * represents.  This method is used to trace to the bottom of
     * a health object hierarchy.
     * @param id The id to match.
     * @return The child health object or null if there are none.
     */
    public HealthObjectIfc findChild (HealthObjectID id) {
        HealthObjectIfc ho = null;

        // Only IDs of type 1 are accepted. Anything else is reported and null is returned.
        if (id.getType() !=  1) {
            reportBadFindChildType(id);
        }
        else {
            ho = findChild(id.getMonitorID(), CHILD_MONITOR);
            
            if (ho == null) {
                reportBadPathToChild(id);
            }                        
        }

        return ho;
    }
    
    public static HealthObjectID createHealthObjectID(DRItemID id)
    {
        // Only the item ID is fixed; the three remaining components are wildcards.
        return new HealthObjectID(LINK, id, new WildCardID(), new WildCardID(), new WildCardID());
    }
    
    /**
     * Return the health object id but try to create it once.
     * @return the id for this object.
     */
    public HealthObjectID getHealthObjectID()
    {
        HealthObjectID hoid = getCachedHealthObjectID();
        
        // Built on first request and cached through setHealthObjectID, so later calls reuse the
        // same instance.
        if (hoid == null)
        {
            hoid = createHealthObjectID(getID());
            setHealthObjectID(hoid);
        }
        
        return (hoid);
    }
    
    /**
     * Required by the health calculation framework.
     * @return the health value for this object (unclipped).
     */
    public HealthValue getLiveHealth()
    {
        return (m_healthCalc.calculateHealth(getMonitors()));
    }
   
   /**
    * Returns the node info of the probe end of the link.
    */
   public DRNodeInfo getProbeInfo() {
      // Throws NullPointerException when no probe end was chosen.
      return getProbe().getNodeInfo();
   }

}
