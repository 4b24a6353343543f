package com.calvavex.wsd.tns.server.health.monitors;

import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;

/**
 * Receives availability results, together with the item that may be causing bad availability.
 */
public 
interface AvailabilityMonitorOneShotListener {
	/** called when an availability poll has been received. */
	public void availabilityPollReceived(DRItemID oneShotCauseOfBadAvailability, boolean isAvailable, boolean wasAvailable);
	/** the monitor was stopped, or reached a state where it will not receive data. */
	public void availabilityStoppedPolling(DRItemID oneShotCauseOfBadAvailability, boolean isAvailable);
}
