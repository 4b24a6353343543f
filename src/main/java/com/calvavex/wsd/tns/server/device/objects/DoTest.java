package com.calvavex.wsd.tns.server.device.objects;

import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.util.exception.TaskResult;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Listener that turns each monitored object creation into a node model change notification.
 */
class DoTest implements MOFactoryListenerIfc
{

    private static Logger s_logger = Logger.getLogger(DoTest.class.getName());


   /**
    * Called when a monitored objected has been created.
    * Sends a node model change notification for the created object.
    *
    * @param mo The monitored object created.
	* @param taskContext The context object specified when the task was requested.
	* @param taskID The task ID assigned to this task.
	* @param taskResult An object indicating the task's result.
    */
    public void monitoredObjectCreated(MonitoredObjectIfc mo,
                                       Object taskContext,
                                       DRItemID taskID,
                                       TaskResult taskResult)
    {
    	s_logger.log(Level.DEBUG, "MO created - sending update call" );
        // The cast assumes the created object carries a DRNodeID. Any other id type throws
        // ClassCastException.
        DRNodeID id = (DRNodeID)mo.getID();
        // One notification is sent for each created object.
        NodeModelChangeSink.getInstance().notifyNodeModelChanged(null, id, "" , null);
        s_logger.log(Level.DEBUG, "Update call sent" );
    }  // end of monitoredObjectCreated

}
