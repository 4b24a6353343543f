/*
 * Callbacks for events on a DRItemID target: a request to make it visible, a new int status code,
 * or a new double value.
 */
package com.calvavex.wsd.tns.server.device.objects;

import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;

public interface MonitoredObjectListener
{		
	public void makeItemVisible(DRItemID target);
	/**
	 * @param statusCode the new status.
	 */
	public void receiveStatusChange(DRItemID target, int statusCode);

	public void receiveData(DRItemID target, Object sourceItemID, double newData);
}
