package com.calvavex.wsd.tns.server.device.objects;

import com.calvavex.wsd.tns.server.device.config.settings.SettingNamesIfc;
import com.calvavex.wsd.tns.server.framework.datarep.DRCompoundComponentInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddressInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRMgmtInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRUnitInfo;
import com.calvavex.wsd.tns.server.health.debug.Debug;
import com.calvavex.wsd.tns.server.health.interfc.SDToolkit;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Objects of this class represent those managed objects in the system that
 * can be added to maps.
 *
 */

public abstract class MonitoredItem extends AbstractMonitoredObject 
                 implements MonitoredItemIfc, SettingNamesIfc {

    private static Logger s_logger = Logger.getLogger(MonitoredItem.class);

    protected DRNodeInfo m_nodeInfo;

    // If true, events will generated when health state changes.
    protected boolean  m_eventsEnabled;

    // If true, this device is part of the core; default is false.
    protected boolean  m_isCoreDevice;

    // defines how much monitoring should be done for this item
    protected int m_monitoringType;

    /**
     * Used only while this item has no parent. A parented item reads and writes its refresh rate
     * through the superclass instead.
     */
    protected int m_refreshRate;
    /**
     * Cleared by any setRefreshRate call on a parentless item. setDefaultRefreshRate sets it back
     * to true afterwards.
     */
    private boolean m_useDefaultRefreshRate = true;
    
    /**
     * This hashtable, if non-null, contains the specialized mappings of data sources.
     * The keys in this hash are the names of the standard data sources and the values
     * are the names of the specialized data source names.
     */
    private Hashtable m_hDataSources;
    
    /**
     * This hashtable, if non-null, contains the specialized mappings of health calculators.
     * The keys in this hash are the names of the standard health calculator and the values
     * are the name of the specialized health calculators.
     */
    private Hashtable m_hHealthCalculators;
    
    private Hashtable m_pastEvents;

    /**
     * Null until the first non-empty addAlerts or a setAttachedAlerts call. getAttachedAlerts
     * hides the null behind an empty vector.
     */
    private Vector m_alertIDs;

    /**
     * Sets the nodeInfo object associated with this MonitoredItem.
     * This is required during object creation, but may not be available and 
     * must, therefore, be set afterwards.
     */
    public void setNodeInfo (DRNodeInfo nodeInfo) {
        m_nodeInfo = nodeInfo;
    }

    /**
     * Returns the user-friendly name of this monitored object. In the case
     * of the compound unit of a stack, it is the compound unit name; otherwise,
     * it is the unit name.
     * @return The name of this item.
     */
    public String getItemName() { 
        return getNodeInfo().getDisplayName();
    }

    /**
     * Returns the type of this item.
     * @return The type of this item.
     */
    public String getItemType() { 
       return SDToolkit.getDeviceType(getNodeInfo());
    }
    
    /**
     * Prepares this object for deletion.
     */
    public void stopMonitoring(int reason) {
        super.stopMonitoring(reason);
        // Since the device is being deleted, set its health to invalid. Otherwise,
        // monitored objects above this device will not learn that it has
        // been deleted and they will not be able to reflect that fact in their
        // own health.
        if (reason == SHUTDOWN) {
           setLastHealthState(-1);
        }
    }

    /**
     * Returns the health of the object.
     * @Return The health of the object.
     * @see HealthValue
     */
   public int getHealthState() {
      return getHealthState(getHealth());
   }
 
    /**
     * Returns the state of the guts flag for this object.
     * @return true if the guts events flag has been enabled; otherwise false.
     */
    public boolean eventsEnabled() {
        return m_eventsEnabled;
    }
    
    /**
     * Returns a flag indicating whether or not this object is part of the core (backplane).
     */
     public boolean isCoreDevice() {
        return m_isCoreDevice;
    }
    
    /**
     * Returns a value indicating how much monitoring should be done for this item.
     * This can be overridden by a MonitoringEnabledPolicy.
     */
    public int getMonitoringType() { 
        return m_monitoringType;
    }


   /**
    * Indicates whether this device was specified on the command line
    * and is, therefore, fully monitored.
    */
    public boolean isFullyMonitored() {
        DRNodeID nodeID = (DRNodeID)getNodeInfo().getId();
        return SDToolkit.getMOM().isDeviceToBeFullyMonitored(nodeID);
    }
    
    public Vector getAttachedAlerts() {
       // Returns the internal vector itself, not a copy, so changes made by a caller alter this
       // item's attached alerts. The empty vector made for a null list is not stored.
       Vector ret = m_alertIDs;
       if (ret == null) {
          ret = new Vector(0);
       }
       return ret;
    }

    /**
     * This method is called by the health bar to indicate that it is opening.
     * This object's status panel should remember that the health bar is currently
     * open (to give it a faster path to update the health bar later on).
     */
    public void healthBarOpened() {
        getSettings().setHealthBarOpen(true);
    }

    /**
     * This method is called by the health bar to indicate that it is closing.
     */
    public void healthBarClosed() {
        getSettings().setHealthBarOpen(false);
    }
    
    /**
     * Set the state of the guts flag for this object.
     * @param state if true, events will be generated when the state of the
     * health changes
     */
    public void setEventsEnabled(boolean state) {
        m_eventsEnabled = state;
        getSettings().setEventsEnabled(state);
    }

   /**
     * Adds a list of alertIDs to the list of attached alerts for this object.
     * Does not add alerts that are already tagged (will not allow duplicates).
     * @param alertIDs a vector of alert ids to attach to this monitored object
     */
    public void addAlerts(Vector alertIDs) {
        boolean foundMatchingAlert = false;
        
        int size = alertIDs.size();
        // If alertIDs is empty and no list exists yet, m_alertIDs stays null. The loop below never
        // touches it, and null is handed to the settings.
        if (size!=0 && m_alertIDs==null) { 
           m_alertIDs = new Vector(size);
        }
        Iterator alertListIter = alertIDs.iterator();
        while(alertListIter.hasNext()) {
            // Reset for every incoming ID. Each added ID is searched for later, so duplicates
            // inside alertIDs collapse too. Example: existing [a], adding [a, b, b] gives [a, b].
            foundMatchingAlert = false;
            String alertID = (String)alertListIter.next();
            
            Iterator iter = m_alertIDs.iterator();
            while(iter.hasNext()) {
                String currentAlertID = (String)iter.next();
                if(currentAlertID.equals(alertID)) {
                    foundMatchingAlert = true;
                    break;
                }
            }
            if(!foundMatchingAlert) {
                m_alertIDs.add(alertID);
            }
        }
        
        // The settings receive the same Vector instance that this object keeps mutating.
        getSettings().setAttachedAlerts(m_alertIDs);
       
    }
    
    /**
     * Removes a list of alertIDs from the list of attached alerts for this object.
     * @param alertIDs a vector of alert ids to attach to this monitored object
     */
    public void removeAlerts(Vector alertIDs) {
        // With nothing attached there is nothing to remove, and the settings are left untouched.
        if(m_alertIDs == null) {
            return;
        }
        Iterator alertListIter = alertIDs.iterator();
        while(alertListIter.hasNext()) {
            String alertID = (String)alertListIter.next();
            
            Iterator iter = m_alertIDs.iterator();
            while(iter.hasNext()) {
                String currentAlertID = (String)iter.next();
                if(currentAlertID.equals(alertID)) {
                    // Removing through the iterator avoids ConcurrentModificationException and
                    // drops every occurrence of the ID, not just the first.
                    iter.remove();
                }
            }
        }
        getSettings().setAttachedAlerts(m_alertIDs);
    }

    public void setAttachedAlerts(Vector alertIDs) {
        // Keeps the caller's vector by reference, so later addAlerts/removeAlerts calls change
        // that same vector.
        m_alertIDs = alertIDs;
        getSettings().setAttachedAlerts(alertIDs);
    }
    
    /**
     * Indicate that this monitored item is a core device of the network.
     *
     * @param isCoreDevice If true, this device is a core device of the network; 
     * otherwise, it is an edge device.
     */
    public void setIsCoreDevice(boolean isCoreDevice) {
        m_isCoreDevice = isCoreDevice;
    }

    /**
     * Allows users to assign monitoring flags (More detailed or less detailed) and exclude
     * monitors (e.g, the HealthyLinkMonitor).  These operations are specified using
     * flags in the MONITORING_TYPE property.
     * @param int monitoringType (MonitoredItemIfc.MonitorFlags).
     */
    public void setMonitoringType(int monitoringType) { 
        m_monitoringType = monitoringType;
        getSettings().setMonitoringType(monitoringType);
    }

    /**
     * Allows users to specify different data sources (for example, to point
     * the RMIAgentStatusMonitor to the PortDataSource).
     * @param name MonitoredUnitIfc.MonitoredFactoryNames
     */
    public void setDataSourceOverride (String name, String replacement) {
        if (m_hDataSources == null) {
            // Created lazily on the first override. Until then every lookup returns null.
            m_hDataSources = new Hashtable(1);
        }
        m_hDataSources.put(name, replacement);
    }
    
    /**
     * Returns the name of data source to use for data source <code>name</code>
     * or null if nothing specified.
     */
    public String getDataSourceOverride (String name) {
        String override = null;
        
        if (m_hDataSources != null) {
            override = (String)m_hDataSources.get(name);
        }
        return override;
    }
    
    /**
     * Allows users to specify different healthCalculators (for example, to point
     * the SwitchHealthCalc at the NIHealthCalc).
     * @param name MonitoredUnitIfc.MonitoredFactoryNames
     */    
    public void setHealthCalculatorOverride (String name, String replacement) {
        if (m_hHealthCalculators == null) {
            m_hHealthCalculators = new Hashtable(1);
        }
        m_hHealthCalculators.put(name, replacement);
    }
    
    /** 
     * Returns the name of health calculator to use or null it none specified.
     */
    public String getHealthCalculatorOverride (String name) {
        String override = null;
        
        if (m_hHealthCalculators != null) {
            override = (String)m_hHealthCalculators.get(name);
        }
        return override;
    }
    
    public void setProperty(String property, String value) {
        // Property names are matched case-insensitively, and the upper-cased name is what gets
        // passed to the superclass.
        property = property.toUpperCase();
        try {
            if (property.equals("MONITORING_TYPE")) { 
                // A non-numeric value throws NumberFormatException, which is logged below. The
                // monitoring type is then left unchanged.
                setMonitoringType (Integer.parseInt(value));
            }
            else if (property.equals("EVENTS_ENABLED")) {
                // Any value other than "true" (ignoring case), including null, yields false. No
                // exception is raised.
                setEventsEnabled(new Boolean(value).booleanValue());
            }
            else if (property.equals("HEALTH_BAR_OPEN")) {
                // the health bar state may not be set as a property
                if (s_logger.isEnabledFor (Level.ERROR )) {
                    Object[] params = { "HEALTH_BAR_OPEN" };
                    s_logger.log (Level.ERROR, Debug.getDebugMessage("IllegalPropertySetting",
                            params));
                }
            }
            else { 
                super.setProperty(property, value);
            }
        }
        catch (NumberFormatException e) {
            // Only parse failures are caught here. Any other exception from setters or the
            // superclass propagates to the caller.
            if (s_logger.isEnabledFor (Level.ERROR )) {
                Object[] params = { value, property };
                s_logger.log (Level.ERROR, Debug.getDebugMessage("BadPropertyValue",
                    params), e);
            }
        }
    }
	
	public String getName() {return getItemName();}

   public int getRefreshRate() {
		// A parented item follows whatever rate the superclass reports, and the local field is
		// ignored.
		if(getParent() != null)
			return super.getRefreshRate();
		
		return m_refreshRate;
	}
   
   public void setRefreshRate(int refreshRate) { 
	   	if(getParent() != null) {
	   		super.setRefreshRate(refreshRate);
	   	} else {
		   m_useDefaultRefreshRate = false;
		   // Setting the same rate again skips the log and the superclass call, but the item is
		   // still marked as no longer using the default.
		   if(refreshRate != m_refreshRate) {
			   
	           if (s_logger.isEnabledFor (Level.INFO )) {
	               Object[] params = { getID().toIDString(), ""+refreshRate, ""+m_refreshRate };
	               s_logger.log (Level.INFO, Debug.getDebugMessage("MIUpdateRateChange", 
	                       params));
	           }
			   
			   // The local copy is updated before the superclass is told, so getRefreshRate
			   // already returns the new value during that call.
			   m_refreshRate = refreshRate;
			   super.setRefreshRate(refreshRate);
		   }
	   	}
   }

	public void setDefaultRefreshRate() {
		if(getParent() != null) {
			super.setDefaultRefreshRate();
		} else {
			int defRate = MORefreshRateController.getInstance().getDefaultRefreshRate(this);
			setRefreshRate(defRate);
			// Must come after setRefreshRate, which always clears this flag.
			m_useDefaultRefreshRate = true;
		}
	}

	public boolean isDefaultRefreshRate() {
		if(getParent() != null) {
			return super.isDefaultRefreshRate();
		}
		return m_useDefaultRefreshRate;
	}

	public DRItemID[] getAlertFiringIDs() {
		return new DRItemID[] {getID()};
	}

	public DRNodeInfo getNodeInfo() {
		return m_nodeInfo;
	}

	public DRIpAddressInfo getAddressInfo() {
		// -1 selects addresses not tied to any compound component.
		return getAddressInfoForCompoundUnit(-1);
	}
	
	public DRIpAddressInfo[] getAddressInfos() {
		return getAddressInfosForCompoundUnit(-1);
	}

	public DRMgmtInfo getMgmtInfo() {
	    // Reads the field directly, so node info must already be set or this throws
	    // NullPointerException.
	    return m_nodeInfo.getMgmtInfo();
	}
   
   protected DRMgmtInfo getMgmtInfoForCompoundUnit(DRUnitInfo unitInfo) {
	   DRMgmtInfo retInfo = null;
	   DRCompoundComponentInfo compInfo = null;

	   Vector compounds = getNodeInfo().getCompounds();
	   // Only the upper bound is checked. Example: with 3 compounds, index 3 returns null while
	   // index 2 returns the third entry's management info.
	   if(compounds != null && 
		  compounds.size() > unitInfo.getCompoundComponentIndex()) {
		  compInfo = (DRCompoundComponentInfo) compounds.elementAt(
		   						unitInfo.getCompoundComponentIndex());
		  retInfo = compInfo.getMgmtInfo();
	   }
	   return retInfo;
	}
	
	// pass in -1 if compound unit is not to be considered.
	protected DRIpAddressInfo[] getAddressInfosForCompoundUnit(int compoundUnitId) {
	   Vector ret = new Vector();
	   Vector ipAddrs = getNodeInfo().getIpAddresses();
	   for(int i = 0; i < ipAddrs.size(); i++) {
		  DRIpAddressInfo info = (DRIpAddressInfo) ipAddrs.get(i);
		  if(info.getCompoundComponentIndex() == compoundUnitId) {
			  ret.add(info);
		  }
	   }
	   return (DRIpAddressInfo[]) ret.toArray(new DRIpAddressInfo[ret.size()]);
	}
	
	// pass in -1 if compound unit is not to be considered.
	protected DRIpAddressInfo getAddressInfoForCompoundUnit(int compoundUnitId) {
	   DRIpAddressInfo retInfo = null;
	   Vector ipAddrs = getNodeInfo().getIpAddresses();
	   for(int i = 0; i < ipAddrs.size(); i++) {
		  DRIpAddressInfo info = (DRIpAddressInfo) ipAddrs.get(i);
		  if(info.getCompoundComponentIndex() == compoundUnitId) {
			 retInfo =  info;
			 break;
		  }		 
	   }
	   return retInfo;
	}

}
