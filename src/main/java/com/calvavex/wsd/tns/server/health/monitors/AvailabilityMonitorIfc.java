package com.calvavex.wsd.tns.server.health.monitors;

import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;

/**
 * Availability monitor that reports polls to one-shot listeners added and removed here.
 */
public 
interface AvailabilityMonitorIfc {
	public void addAvailabilityListener(AvailabilityMonitorOneShotListener l);
	public void removeAvailabilityListener(AvailabilityMonitorOneShotListener l);
	
	/** returns the item which bad availability could be caused by */
	public DRItemID getItemWhichBadAvailabilityCouldBeCausedBy();
	
	/** informs the monitor that its previous state was bad. */
	public void informPreviousStateWasBad();
}
