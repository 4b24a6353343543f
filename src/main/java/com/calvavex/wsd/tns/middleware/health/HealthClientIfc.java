package com.calvavex.wsd.tns.middleware.health;

import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;
import com.calvavex.wsd.tns.util.alerts.AlertManager;
import com.calvavex.wsd.tns.util.exception.TaskResult;

import java.util.Vector;

/**
 *
 * This interface outlines the health related communication services
 * that are available from server objects to clients.
 */
public interface HealthClientIfc {

    /**
     * Call this method to notify server components that health details about an item may have changed
     * (such as health item type icons.)
     * @param itemDetails The item details that have changed.
     * @pre Item Details must not be null
     *
     */
    void itemDetailsChanged(Object caller, HealthItemDetails itemDetails);

    /**
     * Called when there has been an error requesting a ClientHealthObject for a specific DRItemID
     * @param itemID the DRItemID for which the client health object was intended
     */
    void itemMonitoringFailure(DRItemID itemID, TaskResult tr);

    /**
     * Call this method in response to receiving a client
     * health object, so that the GUI may be updated with the changed health information
     * @pre Item ID and Health Object must not be null
     */
    void itemServerObjectChanged(DRItemID itemID, ClientHealthObjectIfc healthObject);

    /**
     * Call this method to request that all health objects being monitored by the specified HealthClientIfc
     * have their monitor data updated ASAP
     *
     */
    void updateAll();

    // these methods used to turn on, turn off, and change monitors

    /**
     * Call this method after the configuration of a client health object's monitored information 
     * has changed. For example, this method would be called after a user has disabled a properties
     * within a given monitor
     */
    void itemMonitorsChanged(ClientHealthObjectIfc clientHealthObject);

    /**
     * Completion callback for enabling monitoring. It carries the item, its health object, its
     * details and a task result.
     */
    void monitoringEnabled(DRItemID itemID, ClientHealthObjectIfc healthObject, HealthItemDetails itemDetails, TaskResult tr);

    /**
     * Reports that monitoring has stopped for one health object.
     */
    void monitoringStopped(ClientHealthObjectIfc patrol);
    /**
     * The item IDs arrive as an untyped Vector.
     */
    void enableMonitoring(Vector itemIDs);
    void disableMonitoring(
        Vector itemIDs);
        
    /**
     * An overload of disableMonitoring that also passes the user's choice as an int.
     */
    void disableMonitoring(
        Vector itemIDs,
        int userChoice);
    
    /**
     * Notifies the client that the server is shutting down.
     */
    void serverShutdown();
    
	/**
	 * The alert manager and map name come from the client side.
	 */
	AlertManager getAlertManager();
	
	String getMapName();

}
