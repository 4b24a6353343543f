package com.calvavex.wsd.tns.server.device.objects;

import com.calvavex.wsd.tns.middleware.health.ClientHealthObjectIfc;
import com.calvavex.wsd.tns.server.health.monitors.MonitorIfc;
import com.calvavex.wsd.tns.server.health.objects.HealthObjectIfc;

/**
 * This interface defines common attributes for a managed object.
 *
 */

public interface MonitoredObjectIfc extends HealthObjectIfc,
                                            ClientHealthObjectIfc {


    /**
     * Returns an array containing the active monitors for this MIB Object.
     * @return an array, of zero length or greater, containing the active monitors
     */
    public MonitorIfc[] getMonitors();

    /**
     * Get the specific monitor given its class.
     * @param type The monitor's class.
     */
    public MonitorIfc getMonitor(Class type);


    /**
     * Sets the monitors for this mibObject
     * @param monitors an array (possibly of zero length) containing the monitors to poll
     * during monitoring startup.
     */
    public void setMonitors  (MonitorIfc [] monitors);

    /**
     * Returns a string for debug purposes containing the type of object and the value.
     * @return a debug string
     */
    public String getDump(String prefix);
        
    /**
     * Tests this objects monitors to see if they are dependent on those of the object passed in
     * @param parent The object to test "dependence" against
     * @return true if all monitors in this object depend on all monitors of parent
     */
    public boolean isDependentOn(MonitoredObjectIfc parent);

} // end interface MonitoredObjectIfc
