package com.calvavex.wsd.tns.middleware.events;

import com.calvavex.wsd.tns.middleware.health.ClientDataExplainerPanelIfc;
import com.calvavex.wsd.tns.middleware.health.ClientHealthExplainerIfc;
import com.calvavex.wsd.tns.middleware.health.ClientRecurringExplainerPanelIfc;
import com.calvavex.wsd.tns.server.events.EventServerToolkit;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;
import com.calvavex.wsd.tns.server.health.datarep.HealthObjectID;
import com.calvavex.wsd.tns.util.events.server.EventDataStringizer;
import com.calvavex.wsd.tns.util.resource.ComplexString;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;

import java.text.MessageFormat;
import java.util.Date;

/**
 * An event source for misconfigurations.
 **/
public class MisconfigurationEventSource
extends MonitoredObjectEventSource {

    // ------------------------------ STATICS --------------------------------

    // The event resource bundle
    private static ResourceHandler s_bundle =
        ResourceHandler.getResourceHandler("com/calvavex/wsd/tns/middleware/events/events");

    // --------------------------- ATTRIBUTES --------------------------------

    // The number of misconfigurations
    private int m_numberOfMisconfigurations = 0;


    // -------------------------- CONSTRUCTORS -------------------------------


    public void construct (int num) {
        // Also called again on an existing source to change the count. Each call resets the name
        // and type from the bundle and uses no item, no tab entry and no node view.
        super.construct(s_bundle.getString("misconfigItemName"),
                        s_bundle.getString("misconfigItemType"),
                        null,
                        false,
                        null) ;
        m_numberOfMisconfigurations = num;
    }

     /**
      * Returns an object to display the current client health information.
      **/
     public ClientHealthExplainerIfc getClientHealthExplainer()
     {
         unpackExplainParams() ;
         return new ClientHealthExplainerIfc()
         {
             /**
              * Returns the title to be used for a tab in the health panel.
              **/
             public String getExplainPanelTitle()
             {
                // location where the misconfigurations take place...
                return s_bundle.getString("location.misconfig");
             }
             /**
              * Returns the text to use for an explain panel when the user wants to
              * know why this object is in the position that it is.
              **/
             public ComplexString getExplainText()
             {
                // explain text explains what is misconfigured and how to fix it.
                String explainText = s_bundle.getString("explain.misconfig");
                // The count is passed as a string, so it is not locale-formatted: 1234 shows as
                // "1234", not "1,234". MessageFormat treats single quotes in the pattern as
                // quoting, so a literal apostrophe in the bundle text must be doubled.
                explainText = MessageFormat.format(
                    explainText,
                    Integer.toString(m_numberOfMisconfigurations)) ;

                // The count is read when this method runs, so the text follows later construct()
                // updates.
                return new ComplexString(explainText);
             }
             /**
              * For this alert, there is no recurring panel.
              **/
             public ClientRecurringExplainerPanelIfc getRecurringPanel()
             {
                return null ;
             }
             /**
              * For this alert, there is no data panel
              **/
             public ClientDataExplainerPanelIfc getDataPanel()
             {
                  return null ;
             }
        };
    }

     /**
      * Returns the DRItemID uniquely identifying the object with which
      * this type of event is associated. For a misconfiguration, this item is null
      **/
    public DRItemID getEventItem(){
        // Always null, regardless of what construct() was given.
        return null;
    }

    /**
     * Query the health object of this object for displaying performance
     * information.
     * A misconfiguration has no performance information, so null is returned.
     */
    public HealthObjectID getEventThresholdsHealthObject(){
        return null ;
    }


    /**
     * This object may not attach alerts.
     */
    public DRItemID getAttachAlertsObject() {
        return null ;
    }

    /**
     * Returns a unique event signiture string based on this event source.
     **/
    public String getEventSignatureString() {
        // This is the same as the event type
        return s_bundle.getString("name.misconfig") ;
    }

    /**
     * Returns the event type, which is the event signature string.
     **/
    public String getEventType() {
        // Type and signature are the same fixed string, so all misconfiguration alerts share one
        // signature.
        return getEventSignatureString() ;
    }

    /**
     * Returns the Event name used by the UI.
     */
    public String toString(){
        // This is the same bundle entry as the signature.
        return s_bundle.getString("name.misconfig") ;
    }

    /**
     * Called when a new alert becomes outstanding.
     **/
    public void notifyEventOutstanding() {
        // set the event in the Misconfigurations class
        MisconfigurationsHandler.setEvent(getEvent());
    }

    /**
     * Performs actions to update the object model and the client class that
     * caused this alert that it no longer is occurring.
     **/
    public void resetEvent() {
        // forget the event in the Misconfigurations class
        MisconfigurationsHandler.setEvent(null);
        
        // reset this event back through the system.
        getEvent().setResolvedTime(new java.util.Date());
        // The handler has already forgotten the event, so a later positive count publishes a new
        // event instead of updating this resolved one.
        EventServerToolkit.getEventService().resolveEvent(getEvent());
    }

    /**
     * Build up a text description of this event.
     * This description is used by the client Event List Panel
     **/
    protected String getEventDescr() {
      // this is just a predetermined string
      return s_bundle.getString("description.misconfig");
    }

    // ------------------------ OBJECT PERSISTENCE ---------------------------

    /**
     * Packs the parameters necessary to instantiate a new instance
     * into the EventDataStringizer.
     **/
    protected void packParameters(EventDataStringizer eds) {
        // We pack in the number of misconfigurations.
        eds.addInteger(m_numberOfMisconfigurations);
    }

    /**
     * Unpacks an EventDataStringizer into this instance.
     **/
    protected void unpackParameters(EventDataStringizer eds,
                                    int version)
    {
        // The version is ignored. Exactly one integer is read, matching what packParameters()
        // writes.
        m_numberOfMisconfigurations = eds.getInteger() ;
    }

}
