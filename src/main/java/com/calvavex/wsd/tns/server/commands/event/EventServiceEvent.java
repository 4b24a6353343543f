/*
 * Wraps one event-service Event together with a code for what happened to it, for delivery to
 * server event handlers. It always carries a success result.
 */
package com.calvavex.wsd.tns.server.commands.event;

import com.calvavex.wsd.tns.server.core.ServerCmdResult;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.util.events.middleware.Event;

public class EventServiceEvent extends ServerEvent
{
    /**
     * Change codes 0 to 6. getEventType returns whichever value the constructor received, without
     * any check.
     */
    public static final int EVENT_UPDATED = 0;
    public static final int EVENT_ADDED = 1;
    public static final int EVENT_REMOVED = 2;
    public static final int EVENT_MODIFIED = 3;
    public static final int EVENT_REPLACED = 4;
    public static final int EVENT_ANNOTATED = 5;
    public static final int EVENT_VISIBILITY_CHANGED = 6;

    private int m_eventType;
    private Event m_event;

    public EventServiceEvent(int eventType, Event event)
    {
        super(ServerCmdResult.getSuccessResult());
        m_eventType = eventType;
        m_event = event;
    }

    public Event getEvent()
    {
        return m_event;
    }

    public int getEventType()
    {
        return m_eventType;
    }
}
