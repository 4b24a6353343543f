package com.calvavex.wsd.tns.middleware.events;

import com.calvavex.wsd.tns.server.events.EventServerToolkit;
import com.calvavex.wsd.tns.util.events.middleware.Event;
import com.calvavex.wsd.tns.util.events.middleware.Severity;

/**
 * Handles the misconfigurations event.
 **/
public class MisconfigurationsHandler {

    /** The event, if any, for misconfigurations */
    static Event s_event;

    /**
     * Update event status of server.
     * @param misconfigurations the number of misconfigurations
     **/
     public static void updateMisconfigurations(int misconfigurations)
     {
         // If there are misconfigurations, make a new event if one doesn't exist
         // currently and create one if necessary.  Otherwise, update the event or
         // resolve it if necessary.
         if (s_event == null && misconfigurations > 0) {
             // create and publish a misconfiguration event
             MisconfigurationEventSource source = new MisconfigurationEventSource();
             // The count must be set before the explain text is built, because that text formats
             // the count.
             source.construct(misconfigurations);
             // The hints take the explain text as it stands now, with the current count.
             SimpleProcessingHints hints = new SimpleProcessingHints(source.getClientHealthExplainer().getExplainText());
             // s_event is set before publishing, so any later call sees an event exists.
             s_event = new Event(source.getEventDescr(), Severity.WARNING, source, false);
             EventServerToolkit.getEventService().publishEvent(s_event, hints);
         }
         else if (s_event != null) {
             // A zero count resolves the event, and resetEvent() clears s_event through
             // setEvent(null). A negative count with an existing event falls through to the update
             // branch.
             if (misconfigurations == 0) {
                 // close the event
                 s_event.getSource().resetEvent();
             }
             else {
                 // update the misconfiguration count
                 MisconfigurationEventSource source =
                   (MisconfigurationEventSource)s_event.getSource();
                 // construct() is reused to overwrite the count on the existing source before the
                 // event is republished.
                 source.construct(misconfigurations);
                 EventServerToolkit.getEventService().updateEvent(s_event);
             }
         }
     }

    /**
    * remember the event passed in the static variable s_event
    *  if null passed, can also be used to forget the current state
    **/
    public static void setEvent(Event e) {

         // Passing null clears the event, so the next positive count creates a new one.
         s_event = e ;
    }

}
