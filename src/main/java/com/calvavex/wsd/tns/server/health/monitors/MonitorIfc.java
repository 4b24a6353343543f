package com.calvavex.wsd.tns.server.health.monitors;

import com.calvavex.wsd.tns.middleware.health.ClientHealthObjectIfc;
import com.calvavex.wsd.tns.server.device.objects.MonitoredObjectIfc;
import com.calvavex.wsd.tns.server.events.IgnoredEvent;
import com.calvavex.wsd.tns.server.health.calculators.HealthMap;
import com.calvavex.wsd.tns.server.health.objects.HealthEventGenerator;
import com.calvavex.wsd.tns.server.health.objects.HealthObjectIfc;
import com.calvavex.wsd.tns.server.health.objects.MonitorDataInfo;
import com.calvavex.wsd.tns.server.health.objects.MonitorDataInfoID;
import com.calvavex.wsd.tns.server.health.objects.MonitorHealthDetails;

/**
 This interface defines extensions to the HealthObjectIfc interface that
 are specific to monitors.
*/

public interface MonitorIfc
   extends HealthObjectIfc, ClientHealthObjectIfc
{

   // Simple Property Access Methods

   /**
      This method sets the monitor threshold to the default value for the
      monitor type.
   */
   public void updateDefaultThreshold();

   /**
      This method sets the monitor threshold to the specified value.

      @param threshold The threshold to set for the monitor.
   */
   public void setDefaultThreshold(double threshold);

   /**
      This method returns the health map for this object.

      @return The health map of this object, or null if this object does not
      contain a health map.
   */
   public HealthMap getHealthMap();

   /**
      This method sets the health map for this object.

      @param healthMap The health map for this object.
   */
   public void setHealthMap(HealthMap healthMap);

   // Data Listeners

   /**
      This method adds the specified object as a data listener. The
      MonitorDataListener will be notified when a data value is received from
      the monitor.

      @param listener The object to add as a data listener.

      @param interval the number of seconds to aggregate the data before
      sending value - up to all data received since last dispatch time.

      @return true if new listener was added, otherwise false.
   */
   public boolean addMonitorDataListener(MonitorDataListener listener,
      int interval);

   /**
      This method removes the specified object from the data listeners list.

      @param listener The object to remove from the data listeners list.
   */
   public void removeMonitorDataListener(MonitorDataListener listener);

   // Monitor Data Info Methods

   /**
      This method returns the MonitorDataInfo object for the specified ID.

      @return The MonitorDataInfo object for the specified ID, or null if
      there is none.
   */
   public MonitorDataInfo getMonitorDataInfo(
      MonitorDataInfoID ID);

   /**
      This method returns the monitor data info IDs of this monitor.

      @return an array of monitor data info IDs
   */
   public MonitorDataInfoID[] getMonitorDataInfoIDs();

   /**
      This method returns an array of all possible MonitorDataInfoIDs that
      could be supported by this monitor.

      @return an array of all possible MonitorDataInfoID objects
   */
   public MonitorDataInfoID[] getAllMonitorDataInfoIDs();

   /**
      This method returns true if the specified monitor data info ID is
      supported by the active monitor being used by this monitor.

      @return true if the specified monitor data info ID is supported
   */
   public boolean isSupportedByActiveMonitor(
      MonitorDataInfoID ID);

   /**
      This method determines if the specified object is a valid parent for
      this monitor type.

      @param parent The parent to test.

      @return true = valid parent, false = illegal parent.
   */
   public boolean isValidParentForMonitor(MonitoredObjectIfc parent);

   // Event Status Methods

   /**
      This method sets whether events of the specified type are enabled for
      this object.

      @param eventType The Event type to change the enabled status of.
      @param enabled true = enable, false = disable
   */
   public void eventEnabled(IgnoredEvent eventType, Boolean enabled);

   /**
      This method sets the ID of this monitor.

      @param monitorID The monitorID associated with this monitor.
      */
   public void setMonitorID(String monitorID);

   /**
      This method globally disables all event types for this monitor object.
   */
   public void globallyDisableEventsForThisMonitor();

   /**
      This method finds and returns the HealthEventGenerator object for the
      specified preferenceSetID.

      @param preferenceSetID The unique preference set ID String for the
      severity preferences that are associated with the Event generator that
      is to be returned.

      @return The HealthEventGenerator object for the specified preferenceSetID,
      or null if it cannot be found.
   */
   public HealthEventGenerator findEventGenerator(String preferenceSetID);

   /**
      This method returns an object that contains details about the state
      reported by this object.

      @param details Whether or not to explain the details of the severity
      calculation that lead up to the returned state.

      @param generator The HealthEventGenerator associated with this
      severity calculation.

      @return The details for the specified object.
   */
   public MonitorHealthDetails getEventDetails(boolean details,
      HealthEventGenerator generator);

}
