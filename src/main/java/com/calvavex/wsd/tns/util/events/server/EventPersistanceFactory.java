package com.calvavex.wsd.tns.util.events.server;

/**
 * This class is a factory for derivatives of EventPersister.  For example,
 * if someone wants a SimpleEventPersister, then they can get one through this
 * factory
 */
public class EventPersistanceFactory
{
    /**
     * Store a reference to the current implementation of the EventPersister
     */
    private static EventPersister s_eventPersister = null;
    
    /**
     * Get an EventPersister that is threadsafe and has had the minimum possible
     * number of instances created
     *
     * @return A reference to an EventPersister object
     * @throws EventPersisterException When something wrong has happened
     */
    public static synchronized EventPersister getEventPersister()
    throws EventPersisterException
    {
        // Created once under the class lock. Every caller shares this one
        // SingleThreadedEventPersisterProxy wrapped around a SimpleEventPersister.
        if (s_eventPersister == null)
        {
            s_eventPersister = SingleThreadedEventPersisterProxy.
            getInstance(new SimpleEventPersister());
        }
        return s_eventPersister;
    }
    
}
