package com.calvavex.wsd.tns.middleware.events;

import com.calvavex.wsd.tns.middleware.health.ClientHealthExplainerIfc;
import com.calvavex.wsd.tns.server.events.DeviceRebootProcessingHints;
import com.calvavex.wsd.tns.server.events.EventCounter;
import com.calvavex.wsd.tns.server.events.EventServerToolkit;
import com.calvavex.wsd.tns.server.events.MasterCorrelatorFactory;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemIDFactory;
import com.calvavex.wsd.tns.server.health.datarep.HealthObjectID;
import com.calvavex.wsd.tns.util.events.server.ChronicThreshold;
import com.calvavex.wsd.tns.util.events.server.EventDataStringizer;
import com.calvavex.wsd.tns.util.events.server.EventProcessingHints;
import com.calvavex.wsd.tns.util.resource.ComplexString;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;

import java.util.Date;
import java.util.ResourceBundle;

/**
 * The DeviceRebootEventSource is the event source for an alert that indicates
 * that the system has detected a device reboot on a monitored device.
 **/
public class DeviceRebootEventSource
extends MonitoredObjectEventSource {

    // ------------------------ STATICS --------------------------------------

    /** Event type string for device reboot alerts. */
    private static final String EVENT_TYPE = "DR";

    // ----------------------- ATTRIBUTES ------------------------------------

    /** The resource bundle */
    private ResourceBundle m_rb =
        ResourceHandler.getResourceHandler("com.calvavex.wsd.tns.middleware.events.DeviceReboot");

    // ------------------------ CONSTRUCTORS ---------------------------------

    /**
     * Constructs a new device reboot event source.
     **/
    public DeviceRebootEventSource()
    {
    }

    /**
     * Constructs a new DeviceRebootEventSource given another event source
     * from which to copy the item information and the event.
     **/
    public DeviceRebootEventSource(MonitoredObjectEventSource from)
    {
        // Copies only the item name, type and item from the given source, with no tab table entry
        // and no node view.
        construct(from.getItemName(),
                  from.getItemType(),
                  from.getEventItem(),
                  false, /*no tab table entry*/
                  null); /*no nodeview not */
        // Runs after construct() so the copied event is attached to an already initialised source.
        setEvent(from.getEvent());         // set the Event if we have one
    }

    /**
     * Returns the DRItemID uniquely identifying the object with which 
     * this type of event is associated. 
     **/
    public DRItemID getAttachAlertsObject()
    {
       return getEventItem() ;
    }

    /**
     * Determines the event type, which is a string that uniquely identifies 
     * the type of alert and network object on which it originated.  
     * Thus two occurrences of the same alert type for the same network object
     *  will have the same event type string.
     **/
    public String getEventSignatureString() {
        // The signature is "DR" followed by the item's ID string, so every reboot of the same item
        // shares one signature. The event counter below counts by this key.
        return new StringBuffer()
          .append(EVENT_TYPE).append(getEventItem().toIDString())
          .toString();
    }

     /**
      * Returns the event type, which is a unique string that identifies 
      * the type of alert.
      * @return String A unique String value for this alert class.
      **/
     public String getEventType() {
         return EVENT_TYPE;
     }

    /**
     * Event processing: called when a new alert becomes outstanding.
     **/
    public void notifyEventOutstanding() {
        // nothing special to do
    }

    /**
     * Reset the event: close it because the queried condition is now good.
     **/
    public void resetEvent() {
        // The resolved time is stamped before resolveEvent() so the event is handed over already
        // carrying its close time.
        getEvent().setResolvedTime(new java.util.Date());
        EventServerToolkit.getEventService().resolveEvent(getEvent());
    }

    /**
     * Return the health object for client health explain panels.
     * overrides EventSource and handles null for DR Alerts (no threshold)
     */
    public HealthObjectID getEventThresholdsHealthObject(){
        // Reboot alerts have no threshold, so this is always null and callers must accept null.
        return null;
    }

    /**
     * Returns a panel of data for user health explanation dialogs,
     * including the event counts of the last 24 hours and 7 days.
     **/
    public ClientHealthExplainerIfc getClientHealthExplainer()
    {
        String sig = getEventSignatureString();
        EventCounter eventCounter = MasterCorrelatorFactory.getInstance().getEventCounter();
        // The window is in seconds: 24 * 60 * 60 = 86,400.
        int the24HourCount = eventCounter.getEventCountInWindow(sig, 24 * 60 * 60);
        // The window is in seconds: 7 * 24 * 60 * 60 = 604,800.
        int the7DayCount   = eventCounter.getEventCountInWindow(sig, 7 * 24 * 60 * 60);
        // The title is "name (type)", e.g. item "core1" of type "Switch" gives "core1 (Switch)".
        // The panel gets the non-chronic explanation.
        return new DeviceRebootHealthExplainer(new StringBuffer()
                          .append(getItemName()).append(" (")
                          .append(getItemType()).append(')') .toString(),
                      getExplainText(false), the24HourCount, the7DayCount);
    }


    /**
     * Return the event processing hints.
     **/
    public DeviceRebootProcessingHints getHints(EventProcessingHints originalHints){
        // The hints carry the chronic explanation and a threshold parsed from the bundle, unlike
        // the health panel, which uses the plain explanation.
        return new DeviceRebootProcessingHints(originalHints,
                                        getChronicDescr(),
                                        getExplainText(true), getThreshold());
    }

    /**
     * Return the description of the event.
     * This is the short descr of the event for the Event List client.
     */
    public String getDescription(){
        return getString("description");
    }

    // ----------------------- INSTANCE DATA PERSISTENCE ---------------------

    /**
     * Populates the specified EventDataStringizer with the 
     * subclass-specific data that is to be serialized.
     **/
    protected void packParameters(EventDataStringizer eds) {
        //  no extra params here.
    }

    /**
     * Initializes an instance of this subclass from data 
     * deserialized from an EventDataStringizer.
     **/
    protected void unpackParameters(EventDataStringizer eds, int version) {
        // Only version 1 data is read. Any other version leaves the event items untouched.
        if (version == 1) {
           // The second item is null because this event has no health object.
           setEventItems(DRItemIDFactory.fromIDString(eds.getString()),
                        null); // HO item NA
        }

     }

     /**
      * Constructs a single explaination string for this event from the
      * resource bundle. 
      **/
     private ComplexString getExplainText(boolean chronic)
     {
         // The chosen text and "commonExplanation" are joined with no separator, so the bundle
         // entries must carry their own spacing or newline.
         String newExplainText = 
           new StringBuffer().append(getString
                           ((chronic ? "chronicExplanation" : "explanation")))
           .append(getString("commonExplanation"))
           .toString();
         return new ComplexString(newExplainText) ;
     }

     /**
     * Return the Event chronic description as a complex string.
     */
     private ComplexString getChronicDescr(){
        return new ComplexString(getString("chronicDescription"));
     }
     /**
     * Return the Event chronic threshold.
     */
     private ChronicThreshold getThreshold(){
        // The threshold is built from the bundle text, so the "chronicThreshold" entry must be in
        // the form ChronicThreshold accepts.
        return new ChronicThreshold(getString("chronicThreshold"));
   }

   /** Return the string corresponding to the given key in the resource file */
   private String getString(String key){
       // java.util.ResourceBundle.getString throws MissingResourceException for an absent key
       // rather than returning null.
       return m_rb.getString(key);
   }
}
