package com.calvavex.wsd.tns.server.device.objects;

import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;

/**
 * This interface defines common attributes for
 * managed object items that can be added to maps.
 *
 */

public interface MonitoredItemIfc extends MonitoredObjectIfc {

    /**
     * Sets the DRNodeInfo object associated with this MonitoredItem.
     * This is required during object creation, but may not be available and must,
     * therefore, be set afterwards.
     */
    public void setNodeInfo (DRNodeInfo nodeInfo);


    /**
     * Returns the health of the object.
     * @Return The health of the object.
     * @see HealthValue
     */
    public int getHealthState();


    /**
     * Sets the last health state this object received.
     * This is useful for devices where device cards have been removed so that
     * we can restore the previous health state of data passed to the
     * MonitoredObjectFactory
     * @param state the last health state of the device
     */

    public void setLastHealthState(int state);

   /**
     * Allows users to assign monitoring flags (More detailed or less detailed) and exclude 
     * monitors (e.g, the HealthyLinkMonitor).  These operations are specified using 
     * flags in the MONITORING_TYPE property.
     * @param int monitoringType (MonitoredItemIfc.MonitorFlags).
     */
    public void setMonitoringType  (int monitoringType);

} // end interface MonitoredItemIfc
