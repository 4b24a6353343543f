package com.calvavex.wsd.tns.server.device.objects;

import com.calvavex.wsd.tns.baseapipublic.features.BaseApi_FeatureInterface;
import com.calvavex.wsd.tns.baseapipublic.features.BaseApi_FeatureInventoryFactory;
import com.calvavex.wsd.tns.baseapipublic.features.BaseApi_FeatureInventoryInterface;
import com.calvavex.wsd.tns.server.database.DBDatabaseAccessInterface;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRLinkID;
import com.calvavex.wsd.tns.server.framework.datarep.DRLinkInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.health.interfc.SDToolkit;
import com.calvavex.wsd.tns.server.health.objects.BaseHealthObjectIfc;

/**
 * Abstract class representing a monitored Link between two devices - providing 
 * probe/monitoring information about this link.
 */
public abstract class BaseMonitoredLink extends MonitoredItem 
		implements BaseMonitoredConnectionIfc
{
	/**
	 * Set once by the constructor. getLinkInfo casts it to DRLinkID, so it must be a link id.
	 */
	private DRItemID              m_id;
	/**
	 * Filled on the first getLinkInfo call that finds the link, and never refreshed afterwards.
	 */
	private DRLinkInfo            m_linkInfo;

    /**
     * @param  id The id of the Link monitored by this object
     */
	public BaseMonitoredLink(DRItemID id) {
		m_id = id;
	}
	
	/**
	 * Gets the id of this monitored object
	 * @return The id of this monitored object
	*/
	public DRItemID getID() {
		return m_id;
	}

	/**
	 * Informs this link that the status of one of its End devices has changed
	 * and recalculates the monitoring type when the link is enabled.
	 * @param linkEnd End device, whose status has changed
	*/ 
	public void connectionEndStatusChanged(MonitoredDeviceIfc linkEnd) {
		
		// A disabled link keeps its current monitoring type, whatever its ends report.
		if(isEnabled()) {
			calculateMonitoringType();
		}
	} // end of connectionEndStatusChanged

	/**
	 * The enabled flag is read from the probe's parent item, not from the probe itself.
	 */
	protected boolean isProbeEnabled(ManagedDeviceIfc probe) {
		return probe != null && getProbeItem(probe).isEnabled();
	}
	
	protected boolean isCore(ManagedDeviceIfc probe) {
		return probe != null && getProbeItem(probe).isCoreDevice();
	}
	
	/**
	 * Returns null for a null probe. The parent item is cast, so a parent that is not a
	 * MonitoredItemIfc throws ClassCastException.
	 */
	public MonitoredItemIfc getProbeItem(ManagedDeviceIfc probe) {
		MonitoredItemIfc mi = null;
		if(probe != null) {
			mi = (MonitoredItemIfc)probe.getParentItem();
		}
		return mi;
	}
	
	/**
	 * Determines whether monitoring of a concrete probe can be stopped.
	 * 
	 * @param monitoredProbe one monitored by this link whose parent informs about
	 * 						 the change of status to "to be disabled"
	 * @return true when monitoring of the probe can be stopped
	 */  
	public boolean canStopMonitoring(ManagedDeviceIfc monitoredProbe) {
		boolean canStop = false;
		
		// A disabled link never allows monitoring to stop.
		if(isEnabled()) {
			ManagedDeviceIfc otherProbe = null;
			// Compared by reference with probe1's parent item. Any other value, including probe2's
			// parent, makes probe1 the other end.
			if(monitoredProbe == getProbeItem(getProbe1())) {
				otherProbe = getProbe2();
			} else {
				otherProbe = getProbe1();
			}
			// From here otherProbe holds a parent item, so isCore and isProbeEnabled look at that
			// item's own parent.
			otherProbe = (ManagedDeviceIfc)getProbeItem(otherProbe);
			// stop monitoring when the other probe is disabled or is not a core module
			canStop = !isCore(otherProbe) || !isProbeEnabled(otherProbe);
		}
		
		return canStop;
	} // end of canStopMonitoring
	
	/**
	 * Calculates proper Monitoring Type of this link - it depends on both its end devices.
	 */
	private void calculateMonitoringType() {
		
		// Mode 0 becomes 1 only when neither end's parent is enabled in mode 0 and at least one
		// end's parent is enabled. Any other mode becomes 0 as soon as either end's parent is
		// enabled in mode 0. Example: probe1's parent enabled in mode 1 and probe2 null takes mode
		// 0 to 1.
		int newMode = getMonitoringType();
		if(newMode == 0) {
		    if( ! isProbeInHealthMode(getProbe1()) && ! isProbeInHealthMode(getProbe2())
					&& (isProbeEnabled(getProbe1()) || isProbeEnabled(getProbe2()))
				  ) 
		    {
			newMode = 1;
		    } 
		} else {
		    if(isProbeInHealthMode(getProbe1()) || isProbeInHealthMode(getProbe2())) {
			    newMode = 0;
		    }  
		}
		// applyMonitoringType is called only on a real change, always with false.
		if(newMode != getMonitoringType()) {
			applyMonitoringType(newMode, false);
		}
	} // end of calculateMonitoringType
	
	/**
	 * Gets information whether the probe is enabled and in monitoring type 0.
	 * @param probe probe, which mode is being checked
	 * @return true when the probe's parent is enabled with monitoring type 0; false otherwise
	*/
	private boolean isProbeInHealthMode(ManagedDeviceIfc probe) {
		// A missing probe or a missing parent never counts as health mode.
		if(probe == null)
			return false;
		
		MonitoredItemIfc mi = (MonitoredItemIfc)probe.getParentItem();
		if(mi == null)
			return false;
		
		return mi.isEnabled()
		    && (mi.getMonitoringType() == 0);
	}
	


	/**
	 * Gets information whether monitoring depends on a given dependant
	 * @param dependant dependant to be checked
	 * @return true when monitoring depends on a given monitored object
	 */
	public boolean isDependentOn(MonitoredObjectIfc dependant) {
	
		// The comparison is made against the dependant's parent item, not the dependant. A null
		// dependant throws NullPointerException here.
		dependant = (MonitoredObjectIfc)dependant.getParentItem();
		return isProbeDependentOn(getProbe1(), dependant)
			   || isProbeDependentOn(getProbe2(), dependant);
		
	} // end of isDependentOn
	
	
    /**
     * Gets information whether a probe depends on a given dependant
     * @param probe probe to be checked; a missing probe counts as dependent
     * @param dependant dependant to be checked
     * @return true when the probe depends on a given monitored object
     */
    private boolean isProbeDependentOn(ManagedDeviceIfc probe, MonitoredObjectIfc dependant) {
		boolean isDep = false;
		// A missing end counts as dependent, so a link with a null end is dependent on every
		// object.
		if(probe == null) {
		    isDep = true;
		} else {
			isDep = dependant.equals(probe.getParentItem());
		}
		return isDep;
    } // end of isProbeDependentOn
	

    /**
     * Returns the device monitor handler that the MO is part of
     **/
    public BaseHealthObjectIfc getProbeDevice()
    {
	return getProbe();
    }


	/**
	 * Starts monitoring for link object
	 */
	public void startMonitoring() {
    	// The refresh rate is recomputed after the base start, so it reflects the ends as they are
    	// now.
    	super.startMonitoring();
    	interfaceRefreshRateChanged();
	} // end of startMonitoring
	
	   protected void setRefreshRate(byte contextStatus, int newRefreshRate)
		{
			// Only context status 4 is applied. Any other status is dropped and never reaches
			// super.
			if(contextStatus == 4) {
				// apply the lowest refresh rate
				newRefreshRate = compareRefreshRates(getProbe1(), newRefreshRate);
				// Example: a link rate of 60 with probe1 working at 30 and probe2 working at 45
				// gives 30. An end that is null or not working is ignored.
				newRefreshRate = compareRefreshRates(getProbe2(), newRefreshRate);
						
				super.setRefreshRate(contextStatus, newRefreshRate);
			}
		}
		
		public void interfaceRefreshRateChanged() {
			// The link's current rate is the starting value, so the applied rate never exceeds it.
			setRefreshRate(CHILD_MONITOR, getRefreshRate());
		}

		private final int compareRefreshRates(ManagedDeviceIfc probe, int newRefreshRate) {
			// Only a strictly lower rate replaces the value. A tie keeps the incoming rate.
			if(probe != null && probe.isWorking() 
					&& probe.getRefreshRate() < newRefreshRate) {
				newRefreshRate = probe.getRefreshRate();
			}
			return newRefreshRate;
		}

		/**
		 * Gets a DataRep object containing information about the link this object is watching traffic on
		 * 
		 * @return a DRLinkInfo object containg link information
		 **/
		public DRLinkInfo getLinkInfo()
		{
			// A null database result is not cached, so the next call queries again.
			if (m_linkInfo != null)
				return m_linkInfo;
			
			m_linkInfo = getCurrDB().getLink((DRLinkID)getID());
			return m_linkInfo;
		}
		
		/**
		 * Informs this object, that a child object was changed its health state,
		 * and passes the notification on to the enabled probes.
		 */
		public void childHealthStateHasChanged() {

			// The base class is notified first, then each end that is present and enabled. Null or
			// disabled ends are skipped.
			super.childHealthStateHasChanged();
			
			if((getProbe1() != null) && getProbe1().isEnabled()) {
				getProbe1().childHealthStateHasChanged();
			}
			if((getProbe2() != null) && getProbe2().isEnabled()) {
				getProbe2().childHealthStateHasChanged();
			}
		}

	   private static DBDatabaseAccessInterface getCurrDB() {
		    CFComponentFactory cf = CFComponentFactory.getComponentFactory();
		       // The component is looked up by name on every call rather than held in a field.
		       return (DBDatabaseAccessInterface) cf.getComponent("com.calvavex.wsd.tns.server.database.DBDatabaseAccess", false);
		}

    /**
     * The method determines which end of the link (with two managed devices)
     * should be used for execution of the RMON probe assigned to it.
     * The preferred end is, in order: the only managed one, the only one with
     * monitoring enabled, the only one with usable port info, the only fully
     * monitored one, the only one supporting HCRMON_ETHERSTATS; otherwise the second.
     * @param probe1 the first link's end
     * @param port1 port info of the first link's end
     * @param probe2 the second link's end
     * @param port2 port info of the second link's end
     * @return 0 when neither end is managed, 1 for the first end, 2 for the second end
     */
    protected static int getProbeEnd(ManagedDeviceIfc probe1, DRPortInfo port1,
				     ManagedDeviceIfc probe2, DRPortInfo port2)
    {
	// The null cases are settled first because every later test dereferences both probes.
	if ( (probe1 == null && probe2 == null) )
	    return 0;
	
	if ( (probe1 != null && probe2 == null))
	    return 1;
	
	if ((probe2 != null && probe1 == null))
	    return 2;

	boolean probe1Enabled = SDToolkit.getMOM().isMonitoringEnabled(
			probe1.getNodeInfo().getId());
	boolean probe2Enabled = SDToolkit.getMOM().isMonitoringEnabled(
			probe2.getNodeInfo().getId());
	// Each criterion decides only when exactly one end passes it. A tie on both or neither falls
	// through to the next criterion.
	if (probe1Enabled && !probe2Enabled)
	    return  1;
	
	if (probe2Enabled && !probe1Enabled)
	    return 2;

	// check if port info for each is usable
	if (portInfoUsable(port1) && !portInfoUsable(port2))
	    return 1;
	
	if (portInfoUsable(port2) && !portInfoUsable(port1))
	    return 2;

	// is the device to be fully monitored?
	boolean probe1IsFullyMonitored = SDToolkit
			.getMOM().isDeviceToBeFullyMonitored(
					(DRNodeID) probe1.getNodeInfo().getId());
	boolean probe2IsFullyMonitored = SDToolkit
			.getMOM().isDeviceToBeFullyMonitored(
					(DRNodeID) probe2.getNodeInfo().getId());
	if (probe1IsFullyMonitored && !probe2IsFullyMonitored)
	    return 1;

	if (probe2IsFullyMonitored && !probe1IsFullyMonitored)
	    return 2;

	// probe supports HC-RMON etherStats
	boolean probe1SupportsHCRMON = deviceSupportsProperty(probe1, DeviceProperties.SUPPORTS_HCRMON_ETHERSTATS);
	boolean probe2SupportsHCRMON = deviceSupportsProperty(probe2, DeviceProperties.SUPPORTS_HCRMON_ETHERSTATS);
	if (probe1SupportsHCRMON && !probe2SupportsHCRMON)
	    return 1;

	if (probe2SupportsHCRMON && !probe1SupportsHCRMON)
	    return 2;

	// default behavior - place probe on probe2
	return 2;
    } // end getProbeEnd
    
    
    /**
     * Gets information whether the device has the given property set to true
     * @param device device to be checked
     * @param property name of the property
     * @return true when the property value is "true"
     */    
    protected static boolean deviceSupportsProperty(ManagedDeviceIfc device, String property) {
    	
    	Boolean	supported;
    	// Parsed with Boolean semantics: only "true", in any letter case, yields true. A missing
    	// property yields false.
    	String value	= device.getProperty(property);
		if (value != null) {
		    supported = new Boolean(value);
		} else {
		    supported = Boolean.FALSE;
		}
		return supported;
    }
    
    protected static boolean portInfoUsable(DRPortInfo port)
    {
	boolean portInfoUsable = false;

	if (port != null)
	{
	    // A speed or interface type of -1, or duplex mode 2, makes the port info unusable.
	    if (port.getEgressSpeed() != -1 &&
		port.getIfType() != -1 &&
		port.getDuplexMode() != 2)
	    {
	    	BaseApi_FeatureInventoryInterface inventory = BaseApi_FeatureInventoryFactory.getInventory();
	    	BaseApi_FeatureInterface f = inventory.getFeature(5);
	    	// While feature 5 is enabled, the port number's validity is not required.
	    	portInfoUsable = f.isEnabled() || port.isValidPortNum();
	    }
	}

	return  portInfoUsable;

    }} // end of class BaseMonitoredLink
