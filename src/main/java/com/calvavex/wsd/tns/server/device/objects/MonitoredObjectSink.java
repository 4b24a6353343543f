package com.calvavex.wsd.tns.server.device.objects;

/**
 * This interface provides the event hooks for a MonitoredObject to receive
 * events about whether itself has been enabled or disabled.  
 */

public interface MonitoredObjectSink
{
    /**
     * Constant shared by every implementation. Interface fields are implicitly static and final,
     * so it cannot vary per sink.
     */
    public static final String NAME = "MO Sink";
    
    /**
     * Called by a MonitoredObject when it has been enabled for monitoring.
     * @param monitoredObject The object that calls itself.
     */
    public void monitoringEnabled(MonitoredObjectIfc monitoredObject);
    
    
    /**
     * Called by a MonitoredObject when it has been disabled for monitoring.
     * @param monitoredObject The object that calls itself.
     */
    public void monitoringDisabled(MonitoredObjectIfc monitoredObject);   
} // end interface MonitoredObjectSink.java
