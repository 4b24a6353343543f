package com.calvavex.wsd.tns.server.device.objects;

import com.calvavex.wsd.tns.server.device.core.ItemDetails;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;

/**
 * Looks up ItemDetails by repository id. Implementations return null for monitored ports, monitors
 * and items they cannot describe, so callers must handle null.
 */
public interface ItemDetailsServer {

	/*********************************************************************
	* Get the ItemDetails object associated with the MonitoredObject
	* identified the supplied unique id.
	*
	* @param	moId   Unique identifier for an item in the device repository
	* @return			The details for the corresponding MonitoredObject, if
	* 					the corresponding MonitoredObject is a managed device,
	* 					got client forwarding, or a NetworkAddress.
	* 					The details contain model, serial number, network
	*                  address (possibly null), and access level.
	*			 		null if cannot supply the details or if 
	* 					the MonitoredObject is a monitored port or monitor.
	******************/
	public ItemDetails getItemDetails(DRItemID moId);
}
