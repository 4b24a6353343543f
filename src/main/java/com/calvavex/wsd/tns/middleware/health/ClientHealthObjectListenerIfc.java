package com.calvavex.wsd.tns.middleware.health;

import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;
import com.calvavex.wsd.tns.util.exception.TaskResult;

/**
 * Instances of this interface receive notification when a requested client health
 * object becomes available, or when requesting it has failed
 *
 */
public interface ClientHealthObjectListenerIfc
{
	/**
	 * Will be called with a null healthObject when an error occurs
	 * @param id the item ID of the object being received
	 * @param healthObject the health object
	 * @param tr returns the task result if health object not available, will be null otherwise
	 * @pre (healthObject != null && tr == null) || (healthObject == null && tr != null)
	 */
	void clientHealthObjectAvailable(DRItemID id, ClientHealthObjectIfc healthObject, TaskResult tr);
}
