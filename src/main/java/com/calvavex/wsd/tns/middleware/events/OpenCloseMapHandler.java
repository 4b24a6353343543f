/*
 * Each public method passes its own code to publishEvent. publishEvent builds a new
 * OpenCloseMapEventSource from that code, wraps the source's explain text in
 * SimpleProcessingHints, and publishes an INFO event through the event service.
 */
package com.calvavex.wsd.tns.middleware.events;

import com.calvavex.wsd.tns.server.events.EventServerToolkit;
import com.calvavex.wsd.tns.util.events.middleware.Event;
import com.calvavex.wsd.tns.util.events.middleware.Severity;

/**
 * Publishes informational events indicating that a map has been opened,
 * closed or newly created.
 */
public class OpenCloseMapHandler
{

    public static void publishOpenMapEvent()
    {
        publishEvent(0);
    }


    public static void publishCloseMapEvent()
    {
        publishEvent(1);
    }


    public static void publishNewMapEvent()
    {
        publishEvent(2);
    }


    private static void publishEvent(int eventType)
    {
        OpenCloseMapEventSource eventSrc = new OpenCloseMapEventSource();

        eventSrc.construct(eventType);

        // SimpleProcessingHints returns this explain text as the event's detailed description.
        SimpleProcessingHints hints = new SimpleProcessingHints
            (eventSrc.getClientHealthExplainer().getExplainText());

        Event stopEvent = new Event(eventSrc.getEventDescr(), 
                                    Severity.INFO,
                                    eventSrc, false);

        // Set before publishing, so the event is sent with resolution already marked as not
        // applicable.
        stopEvent.setResolutionDoesntApply();
        EventServerToolkit.getEventService().publishEvent(stopEvent, hints);
    }


}
