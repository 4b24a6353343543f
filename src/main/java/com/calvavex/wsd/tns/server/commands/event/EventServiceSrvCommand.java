/*
 * Bridges the event service to server event handlers. Each instance registers itself as a listener
 * on the EventServiceImpl singleton and turns the callbacks it handles into EventServiceEvent
 * objects sent to every registered handler. Only the modified and resolved callbacks are
 * forwarded, both with the EVENT_MODIFIED code; the other callbacks do nothing.
 */
package com.calvavex.wsd.tns.server.commands.event;

import com.calvavex.wsd.tns.server.core.ServerCommand;
import com.calvavex.wsd.tns.server.core.ServerEventHandler;
import com.calvavex.wsd.tns.server.core.ServerException;
import com.calvavex.wsd.tns.util.events.middleware.Event;
import com.calvavex.wsd.tns.util.events.server.EventServiceImpl;
import com.calvavex.wsd.tns.util.events.server.EventServiceListener;

import java.util.Iterator;
import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class EventServiceSrvCommand
    extends ServerCommand
    implements EventServiceInterface, EventServiceListener
{
    /**
     * Static, so handlers added through any instance are shared by all instances.
     */
    private static Vector s_eventHandlers = new Vector();

    public EventServiceSrvCommand()
    {
        EventServiceImpl.instance().addServiceListener(this);
    }

    public synchronized void addEventHandler(ServerEventHandler eventHandler)
    {
        s_eventHandlers.add(eventHandler);
    }

    public synchronized void removeEventHandler(ServerEventHandler eventHandler)
    {
        s_eventHandlers.remove(eventHandler);
    }

    private synchronized void dispatchEvent(EventServiceEvent srvEvent)
    {
        // Looping over a copy lets a handler add or remove handlers while it is being called
        // without disturbing this loop.
        Iterator handlerIter = new Vector(s_eventHandlers).iterator();
        while (handlerIter.hasNext())
        {
            ServerEventHandler handler = (ServerEventHandler)handlerIter.next();
            // Each call is guarded separately, so a ServerException from one handler is only
            // logged and the remaining handlers still receive the event.
            try
            {
                handler.handleServerEvent(srvEvent);
            }
            catch (ServerException e)
            {
                if (getLogger().isEnabledFor(Level.ERROR))
                {
                    getLogger().log(Level.ERROR, e);
                }
            }
        }
    }

    private Logger getLogger()
    {
        return Logger.getLogger(getClass());
    }

    public void informEventAdded(Event e)
    {
        //TODO: not implemented
    }

    public void informEventModified(Event newEvent, Event oldEvent)
    {
        EventServiceEvent srvEvent = new EventServiceEvent(EventServiceEvent.EVENT_MODIFIED, newEvent);
        dispatchEvent(srvEvent);
    }

    /**
     * A resolved event gets the same EVENT_MODIFIED code as a modification, so handlers cannot
     * tell the two apart from the code alone.
     */
    public void informEventResolved(Event e)
    {
        EventServiceEvent srvEvent = new EventServiceEvent(EventServiceEvent.EVENT_MODIFIED, e);
        dispatchEvent(srvEvent);
    }

    public void informEventReplaced(Event replaced, Event replacement)
    {
        //TODO: not implemented
    }

    public void informEventAnnotated(int id, String annotation)
    {
        //TODO: not implemented
    }

    public void informEventVisibilityChanged(int id, int vis)
    {
        //TODO: not implemented
    }
}
