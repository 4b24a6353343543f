package com.calvavex.wsd.tns.server.device.objects;

import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;
import com.calvavex.wsd.tns.util.exception.TaskResult;

/**
 * Listener for finished MonitoredObject creation. Check the TaskResult for errors to tell whether
 * creation succeeded; the client handle matches the call to the creator's own request.
 */
public interface MOFactoryListenerIfc
{
	/**
	 * Callback to indicate the client MonitoredObject has been attached, i.e.,
	 * the opening of the device communications is complete.
	 * 
	 * @param mo The client handle to the MonitoredObject. Fully constructed, i.e.,
	 * it is ready to be a managed device or a monitor.
	 * 
	 * @param moClientHandle The handle provided by the original creator of device 
	 * 			 			 to distinguish device creation requests.
	 * 
	 * @param moId The id of the DR MonitoredObjectStatus object.
	 *  
	 * @param result The result of the attempted creation. If it was successful,
	 * 				 the TaskResult will have zero errors.
	 */
    void monitoredObjectCreated(MonitoredObjectIfc mo,
                                Object			   moClientHandle,
    							DRItemID		   moId,
    							TaskResult 	 	   result);
}
